/*
 * Reports the held element and its container view to a listener's onElementAdded; accept casts its
 * argument to ElementActionListener, so null skips the call and another type makes the cast throw.
 */
package com.valvotra.app.drawingpad.view.canvas

/**元素添加回调**/
class ElementBindCallback(private val item: DecorationElement, private val view: BaseContainerView) :
    BaseContainerView.DecorationActionConsumer {
    override fun accept(t: Any?) {
        link(t as BaseContainerView.ElementActionListener?)
    }

    fun link(elementActionListener: BaseContainerView.ElementActionListener?) {
        item.let { item: DecorationElement ->
            elementActionListener?.onElementAdded(item, view)
        }
    }
}
