/*
 * Builds an ApiToastEffect from the stored code each time it is invoked; it reads no state.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class HandleIntent16ApiToast(private val code:Int) :
    () -> LabelEditEffect {

    override fun invoke(): LabelEditEffect {

        return LabelEditEffect.ApiToastEffect(code)
    }
}
