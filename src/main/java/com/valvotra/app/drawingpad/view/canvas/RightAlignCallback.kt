package com.valvotra.app.drawingpad.view.canvas

class RightAlignCallback(private val element: DecoratedCanvasElement) :
    BaseContainerView.DecorationActionConsumer<BaseContainerView.ElementActionListener?> {
    /**
     * Forwards to onElementEdited; a null listener or one that is not a DecorationListener is
     * skipped.
     */
    override fun accept(listener: BaseContainerView.ElementActionListener?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementEdited(element)
    }
}
