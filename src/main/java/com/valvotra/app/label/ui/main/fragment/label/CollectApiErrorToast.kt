/*
 * Builds an ApiToastEffect carrying the given error code each time it is invoked.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class CollectApiErrorToast(
    private val code: Int,
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect {
        return LabelEditEffect.ApiToastEffect(code)
    }
}
