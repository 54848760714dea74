/*
 * Sealed result with three cases: Init, the starting value; Success, which holds ImageFileData;
 * and Fail, which holds only an integer error code.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.ImageFileData

sealed class StickerZipState {
    /**
     * The override prints SUCCESS in upper case instead of the default Success.
     */
    data class Success(val data: ImageFileData) : StickerZipState() {
        override fun toString(): String {
            return "SUCCESS(data=$data)"
        }
    }

    data class Fail(val error: Int) : StickerZipState() {
        override fun toString(): String {
            return "FAIL(error=$error)"
        }
    }

    /**
     * Init is a single object, so every Init is equal to every other.
     */
    data object Init : StickerZipState() {
        override fun toString(): String {
            return "INIT"
        }
    }
}
