/*
 * Builds the second page of the create-label guide: a circular highlight around the given copy
 * button, with the guide_add_page_two layout as its tips.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.appcompat.widget.AppCompatImageButton
import com.valvotra.app.label.R
import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.CircleShape
import com.valvotra.app.label.App
import com.valvotra.app.mvi.utils.dpToPx
import com.valvotra.app.mvi.utils.dpToPxInt

/**
 * 新建引导信息page two - Copy
 *
 */
class GuideAddPageTwo(
    private val copyView: AppCompatImageButton?
) : () -> HighlightParameter {
    override fun invoke(): HighlightParameter {
        // copyView must be non-null when this page is built, or the !! throws. Unlike page three,
        // the tips align to the button's start edge rather than its end, still below it, with 1 dp
        // highlight padding.
        return HighlightParameter.Builder()
            .setHighlightView(copyView!!)
            .setTipsViewId(R.layout.guide_add_page_two)
            .setHighlightShape(CircleShape(App.INSTANCE.dpToPx(60f).toFloat()))
            .setHighlightHorizontalPadding(App.INSTANCE.dpToPx(1f).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(1f).toFloat())
            .setConstraints(
                Constraints.StartToStartOfHighlight.plus(Constraints.TopToBottomOfHighlight)
            )
            .setMarginOffset(MarginOffset(App.INSTANCE.dpToPxInt(2)))
            .build()
    }
}
