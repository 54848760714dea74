/*
 * On the first global layout, marks the container's layout complete, runs the optional callback,
 * then unregisters itself so later layouts do not repeat this.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.view.ViewTreeObserver

class LayoutOnceListener(
    private val view: BaseContainerView, private val callback: (() -> Unit)?
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewLayoutComplete(2)
        callback?.invoke()
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
