/*
 * Reports the held element to a listener's onSelectedElementChanged; accept casts its argument to
 * ElementActionListener, so null skips the call and another type makes the cast throw.
 */
package com.valvotra.app.drawingpad.view.canvas

/**选择状态切换回调**/
class ElementAttachCallback(private val item: DecorationElement) : BaseContainerView.DecorationActionConsumer {
    override fun accept(t: Any?) {
        cleanUp(t as BaseContainerView.ElementActionListener?)
    }

    fun cleanUp(elementActionListener: BaseContainerView.ElementActionListener?) {
        item.let { item: DecorationElement ->
            elementActionListener?.onSelectedElementChanged(item)
        }
    }
}
