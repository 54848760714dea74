package com.valvotra.app.drawingpad.view.canvas

class RightAlignCallback(private val element: DecorationCtrlElement) :
    BaseContainerView.DecorationActionConsumer {
    /**
     * Forwards to onElementEdited; a null listener or one that is not a DecorationListener is
     * skipped.
     */
    override fun accept(listener: Any?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementEdited(element)
    }
}
