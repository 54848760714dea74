/*
 * Passes the element to onElementCopied if the listener is a DecorationListener; anything else,
 * including null, is ignored.
 */
package com.valvotra.app.drawingpad.view.canvas

class CenterAlignCallback(private val element: DecorationCtrlElement) :
    BaseContainerView.DecorationActionConsumer {
    override fun accept(listener: Any?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementCopied(element)
    }
}
