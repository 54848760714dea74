/*
 * Builds the single page of the batch-import guide, which highlights the view with id
 * et_tab_tools_text_edit_batch and shows the guide_label_batch_one layout as its tips.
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
 *   标签编辑页引导（批量导入）: page one
 *
 */
object GuideBatchPageOne : () -> HighlightParameter {
    override fun invoke(): HighlightParameter {
        // The tips are held to both the start and end edges of the highlight and to its bottom
        // edge, so they span its width inside its lower part. MarginOffset takes two values here,
        // 2 dp and 15 dp, unlike the one-value offsets of the other pages.
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.et_tab_tools_text_edit_batch)
            .setTipsViewId(R.layout.guide_label_batch_one)
            .setHighlightShape(RectShape(App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(4f).toFloat()))
            .setHighlightHorizontalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setConstraints(
                Constraints.EndToEndOfHighlight.plus(Constraints.StartToStartOfHighlight) +
                    Constraints.BottomToBottomOfHighlight
            )
            .setMarginOffset(MarginOffset(App.INSTANCE.dpToPxInt(2), App.INSTANCE.dpToPxInt(15)))
            .build()
    }
}
