/*
 * Builds an ApiToastEffect carrying the given error code each time it is invoked. It is used on
 * the TEMPLATE failure path.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class TemplateApiErrorToast(
    private val code: Int,
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect {
        return LabelEditEffect.ApiToastEffect(code)
    }
}
