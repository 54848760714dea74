/*
 * Builds the highlight parameters for the third home guide step. It highlights
 * cl_home_print_his_empty and shows the guide_home_page_three tips layout. The tips view is
 * constrained to the highlight's start, end and bottom edges. The chain mixes plus and the +
 * operator, which call the same operator function. Shape, padding and margin use the same dp
 * values as the other guide pages.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.mvi.utils.dpToPx
import com.valvotra.app.mvi.utils.dpToPxInt

object HomeFragmentGuidePageThree : () -> HighlightParameter {
    override fun invoke(): HighlightParameter {
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.cl_home_print_his_empty)
            .setTipsViewId(R.layout.guide_home_page_three)
            .setHighlightShape(RectShape(App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(4f).toFloat()))
            .setHighlightHorizontalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setConstraints(Constraints.EndToEndOfHighlight.plus(Constraints.StartToStartOfHighlight) + Constraints.BottomToBottomOfHighlight)
            .setMarginOffset(
                MarginOffset(
                    App.INSTANCE.dpToPxInt(2)
                )
            )
            .build()
    }
}
