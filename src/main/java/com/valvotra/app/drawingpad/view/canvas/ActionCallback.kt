/*
 * Casts the accepted value to ViewChangeListener and calls its onViewChanged; a null value does
 * nothing.
 */
package com.valvotra.app.drawingpad.view.canvas

class ActionCallback : BaseContainerView.DecorationActionConsumer {
    override fun accept(t: Any?) {
        handle(t as BaseContainerView.ViewChangeListener?)
    }

    fun handle(t: BaseContainerView.ViewChangeListener?) {
        t?.onViewChanged()
    }
}
