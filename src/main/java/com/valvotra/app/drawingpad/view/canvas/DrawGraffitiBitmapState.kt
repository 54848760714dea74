package com.valvotra.app.drawingpad.view.canvas

internal suspend fun drawGraffitiBitmapState(v: BaseContainerView) {
    // This works like drawBackgroundBitmapState but passes the codes 6 and 9 instead.
    if (v.getBackgroundState().first) {
        v.setBackgroundDrawableInBitmap(
            v.getBackgroundState().second, 6
        )
    } else if (v.getBackgroundState().second.startsWith("XL_")) {
        v.setBackgroundSelectState(true, 9)
    }
}
