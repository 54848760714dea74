/*
 * Reports the held element to a listener's onElementReleased; accept casts its argument to
 * ElementActionListener, so null skips the call and another type makes the cast throw.
 */
package com.valvotra.app.drawingpad.view.canvas

/**元素释放回调*/
class ElementHandleCallback(private val item: DecorationElement) : BaseContainerView.DecorationActionConsumer {
    override fun accept(t: Any?) {
        applyTo(t as BaseContainerView.ElementActionListener?)
    }

    fun applyTo(elementActionListener: BaseContainerView.ElementActionListener?) {
        item.let { item: DecorationElement ->
            elementActionListener?.onElementReleased(item)
        }
    }
}
