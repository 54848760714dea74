/*
 * Re-applies the background from the view's isSetBackground triple. A true second value loads the
 * third value as a bitmap background.
 */
package com.valvotra.app.drawingpad.view.canvas

internal suspend fun refreshBackgroundState(view: DecorationContainerView) {
    // These casts throw if the second value is not a Boolean or the third is not a String.
    if (view.isSetBackground.second as Boolean) {
        (view.isSetBackground.third as String).apply {
            view.setBackgroundDrawableInBitmap(this,8)
        }
    } else {
        view.isSetBackground.third.apply {
            // When the second value is false, only a third value starting with "XL_" sets the
            // selected state.
            if ((this as String).startsWith("XL_"))
                view.setBackgroundSelectState(true,10)
        }
    }
}
