/*
 * Supplies a toast effect that shows the given message text when invoked.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class LabelEditViewModelHandleIntent3_2(
    private val msg: String
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect = LabelEditEffect.ShowToastEffect(msg)
}
