/*
 * Builds the first page of the create-label guide, which highlights the view with id
 * cl_head_new_canvas and shows the guide_add_page_one layout as its tips.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.R
import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.valvotra.app.label.App
import com.valvotra.app.mvi.utils.dpToPx
import com.valvotra.app.mvi.utils.dpToPxInt

/**
 * 新建引导信息page one
 *
 */
object GuideAddPageOne : () -> HighlightParameter {
    override fun invoke(): HighlightParameter {
        // The tips are placed below the highlight with their start edges aligned, 2 dp off. The
        // highlight has 2 dp padding on each axis. A fresh parameter is built on each call, so dp
        // sizes follow the current App density.
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.cl_head_new_canvas)
            .setTipsViewId(R.layout.guide_add_page_one)
            .setHighlightShape(RectShape(App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(4f).toFloat()))
            .setHighlightHorizontalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setConstraints(
                Constraints.StartToStartOfHighlight.plus(Constraints.TopToBottomOfHighlight)
            )
            .setMarginOffset(MarginOffset(App.INSTANCE.dpToPxInt(2)))
            .build()
    }
}
