/*
 * Supplies an API toast effect carrying the given error code when invoked.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class LabelEditViewModelHandleIntent6_1(
    private val code: Int
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect = LabelEditEffect.ApiToastEffect(code)
}
