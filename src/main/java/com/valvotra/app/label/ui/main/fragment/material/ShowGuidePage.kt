package com.valvotra.app.label.ui.main.fragment.material

import android.graphics.Color

internal fun TemplateFragment.showGuidePage(): Result<Unit> {
    // Any exception thrown while building or showing the guide comes back as a failed Result.
    return kotlin.runCatching {
        com.hyy.highlightpro.a.b.c(this)
            .e(
                TemplateGuidePageFactory
            )
            .d(Color.parseColor("#66000000"))
            .i(GuideShowListener)
            .g(GuideDismissListener(this))
            .show()
    }
}
