/*
 * Builds a ShowToastEffect each time it is invoked, passing the given message through unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class CollectFailMessageToast(
    private val msg: String,
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect {
        return LabelEditEffect.ShowToastEffect(msg)
    }
}
