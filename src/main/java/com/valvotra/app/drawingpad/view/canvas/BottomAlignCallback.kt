package com.valvotra.app.drawingpad.view.canvas

class BottomAlignCallback(private val element: DecoratedCanvasElement) :
    BaseContainerView.DecorationActionConsumer<BaseContainerView.ElementActionListener?> {
    /**
     * Forwards to onElementRotated; a null listener or one that is not a DecorationListener is
     * skipped.
     */
    override fun accept(listener: BaseContainerView.ElementActionListener?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementRotated(element)
    }
}
