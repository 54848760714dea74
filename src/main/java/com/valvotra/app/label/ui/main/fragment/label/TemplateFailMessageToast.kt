/*
 * Builds a ShowToastEffect that passes the server's failure message through unchanged.
 * TemplateUploadFailHandler emits it for TEMPLATE uploads.
 */
package com.valvotra.app.label.ui.main.fragment.label

internal class TemplateFailMessageToast(
    private val msg: String,
) : () -> LabelEditEffect {
    override fun invoke(): LabelEditEffect {
        return LabelEditEffect.ShowToastEffect(msg)
    }
}
