/*
 * If the first flag of isSetBackground is set, draws the name in third as the background bitmap;
 * otherwise only XL_ names set the selected state.
 */
package com.valvotra.app.drawingpad.view.canvas

internal suspend fun drawGraffitiBitmapState(v: BaseContainerView) {
    if (v.isSetBackground.first) {
        v.setBackgroundDrawableInBitmap(
            v.isSetBackground.third, 6
        )
    } else if (v.isSetBackground.third.startsWith("XL_")) {
        v.setBackgroundSelectState(true, 9)
    }
}
