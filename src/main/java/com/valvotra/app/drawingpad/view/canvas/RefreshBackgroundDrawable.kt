/*
 * Sets the given drawable as the container's background; it is declared suspend but makes no
 * suspending call.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.graphics.drawable.BitmapDrawable

internal suspend fun refreshBackgroundDrawable(v: BaseContainerView, bitmapDrawable: BitmapDrawable) {
    v.setBackground(bitmapDrawable)
}
