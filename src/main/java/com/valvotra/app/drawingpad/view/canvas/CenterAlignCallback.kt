package com.valvotra.app.drawingpad.view.canvas

class CenterAlignCallback(private val element: DecoratedCanvasElement) :
    BaseContainerView.DecorationActionConsumer<BaseContainerView.ElementActionListener?> {
    /**
     * Forwards to onElementCopied; a null listener or one that is not a DecorationListener is
     * skipped.
     */
    override fun accept(listener: BaseContainerView.ElementActionListener?) {
        (listener as? DecorationContainerView.DecorationListener)?.onElementCopied(element)
    }
}
