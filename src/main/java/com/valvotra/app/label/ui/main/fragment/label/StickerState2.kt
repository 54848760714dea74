/*
 * Sticker list result: initial or success with a nullable list; there is no failure case.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.StickerData

sealed class StickerState2 {
    data object INIT : StickerState2()

    data class SUCCESS(val list: List<StickerData>?) : StickerState2()
}
