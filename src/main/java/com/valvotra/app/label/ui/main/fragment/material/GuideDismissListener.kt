/*
 * Dismiss callback: invoking it runs onDismiss, which makes the held TemplateFragment show its
 * user category set popup.
 */
package com.valvotra.app.label.ui.main.fragment.material

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal class GuideDismissListener(
    private val fragment: TemplateFragment,
) : () -> Unit {

    fun onDismiss() {
        Timber.a("setOnDismissCallback")
        fragment.userCategorySetPopupWindowShow()
    }

    override fun invoke() = onDismiss()
}
