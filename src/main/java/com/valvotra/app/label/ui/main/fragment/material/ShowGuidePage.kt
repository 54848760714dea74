/*
 * Shows a HighlightPro guide over this fragment, using TemplateGuidePageFactory's parameters, a
 * parsed background color and both listeners; any exception is caught into the returned Result
 * instead of being thrown.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.hyy.highlightpro.HighlightPro
import android.graphics.Color

internal fun TemplateFragment.showGuidePage(): Result<Unit> {
    return kotlin.runCatching {
        HighlightPro.with(this)
            .setHighlightParameter(
                TemplateGuidePageFactory
            )
            .setBackgroundColor(Color.parseColor("#66000000"))
            .setOnShowCallback(GuideShowListener)
            .setOnDismissCallback(GuideDismissListener(this))
            .show()
    }
}
