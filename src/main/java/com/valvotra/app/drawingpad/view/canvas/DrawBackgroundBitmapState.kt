package com.valvotra.app.drawingpad.view.canvas

internal suspend fun drawBackgroundBitmapState(v: BaseContainerView) {
    // If first is true, the name in third is drawn as the bitmap. Otherwise only "XL_" names set selection.
    if (v.isSetBackground.first) {
        v.setBackgroundDrawableInBitmap(
            v.isSetBackground.third, 7
        )
    } else if (v.isSetBackground.third.startsWith("XL_")) {
        v.setBackgroundSelectState(true, 8)
    }
}
