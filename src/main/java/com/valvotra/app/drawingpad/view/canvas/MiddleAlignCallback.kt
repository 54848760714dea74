package com.valvotra.app.drawingpad.view.canvas

class MiddleAlignCallback(private val element: DecoratedCanvasElement) :
    BaseContainerView.DecorationActionConsumer<BaseContainerView.ElementActionListener?> {
    /**
     * Forwards to onElementZoomed; a null listener or one that is not a DecorationListener is
     * skipped.
     */
    override fun accept(listener: BaseContainerView.ElementActionListener?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementZoomed(element)
    }
}
