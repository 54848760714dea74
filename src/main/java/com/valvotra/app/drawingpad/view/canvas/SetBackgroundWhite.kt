/*
 * Paints the container view's background solid white.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.graphics.Color

internal fun setBackgroundWhite(view: DecorationContainerView) {
    view.setBackgroundColor(Color.WHITE)
}
