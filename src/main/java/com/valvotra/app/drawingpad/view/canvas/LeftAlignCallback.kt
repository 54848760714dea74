package com.valvotra.app.drawingpad.view.canvas

class LeftAlignCallback(private val element: DecoratedCanvasElement) :
    BaseContainerView.DecorationActionConsumer<BaseContainerView.ElementActionListener?> {
    /**
     * Forwards to onElementMoved; a null listener or one that is not a DecorationListener is
     * skipped.
     */
    override fun accept(listener: BaseContainerView.ElementActionListener?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementMoved(element)
    }
}
