/*
 * File outcome: INIT, SUCCESS holding ImageFileData, or FAIL stamped with a Long time.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.ImageFileData

sealed class FileState {

    data object INIT : FileState()
    data class SUCCESS(val fileData: ImageFileData) : FileState()
    data class FAIL(val time: Long) : FileState()
}
