/*
 * Builds the highlight parameters for the first home guide step. The view bt_head_print_add is
 * outlined with a RectShape, and the guide_home_page_one tips layout is placed below it, aligned
 * to its start edge. Each invoke returns a new HighlightParameter. Every size is converted from dp
 * through App.INSTANCE at call time: 2, 2 and 4 dp for the shape, 2 dp of padding on each axis,
 * and a 2 dp MarginOffset.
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

/**
 * This differs from the other two guide pages only in the view id, the layout and the argument
 * passed to setConstraints.
 */
object HomeFragmentGuidePageOne : () -> HighlightParameter {
    override fun invoke(): HighlightParameter {
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.bt_head_print_add)
            .setTipsViewId(R.layout.guide_home_page_one)
            .setHighlightShape(RectShape(App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(4f).toFloat()))
            .setHighlightHorizontalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setConstraints(Constraints.StartToStartOfHighlight.plus(Constraints.TopToBottomOfHighlight))
            .setMarginOffset(
                MarginOffset(
                    App.INSTANCE.dpToPxInt(2)
                )
            )
            .build()
    }
}
