package com.valvotra.app.drawingpad.view.canvas

internal suspend fun drawBackgroundBitmapState(v: BaseContainerView) {
    // If first is true, second is drawn as the bitmap. Otherwise only "XL_" names set selection.
    if (v.getBackgroundState().first) {
        v.setBackgroundDrawableInBitmap(
            v.getBackgroundState().second, 7
        )
    } else if (v.getBackgroundState().second.startsWith("XL_")) {
        v.setBackgroundSelectState(true, 8)
    }
}
