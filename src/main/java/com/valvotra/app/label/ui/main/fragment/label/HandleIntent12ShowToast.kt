/*
 * Builds a ShowToastEffect from the stored message on every call, without reading or changing any
 * state.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class HandleIntent12ShowToast(private val msg: String) :
    () -> LabelEditEffect {

    override fun invoke(): LabelEditEffect {

        return LabelEditEffect.ShowToastEffect(msg)
    }
}
