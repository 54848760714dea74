/*
 * Image load result: initial, success carrying the file data, or failure carrying an integer
 * error.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.ImageFileData

sealed class ImageState {
    data object INIT : ImageState()
    data class SUCCESS(val data: ImageFileData) : ImageState()
    data class FAIL(val error: Int) : ImageState()
}
