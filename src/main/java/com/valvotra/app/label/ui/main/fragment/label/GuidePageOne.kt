/*
 * Builds the first page of the label-edit guide, highlighting the activity's canvas view and using
 * the supplied guideOne view as the tips.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.valvotra.app.label.App
import com.valvotra.app.mvi.utils.dpToPx
import com.valvotra.app.mvi.utils.dpToPxInt

/**
 * 标签编辑页引导: page one
 *
 */
class GuidePageOne(
    private val activity: LabelEditActivity,
    private val guideOne: View
) : () -> HighlightParameter {
    override fun invoke(): HighlightParameter {
        // canvasView is read when the page is built, not at construction, so it must be non-null
        // by the time the guide reaches this page. The tips span the highlight's width and align
        // to its bottom edge, offset 2 dp. The highlight has a 2 dp padding on each axis. The tips
        // come as a ready View, not a layout id.
        return HighlightParameter.Builder()
            .setHighlightView(activity.canvasView!!)
            .setTipsView(guideOne)
            .setHighlightShape(RectShape(App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(2f).toFloat(), App.INSTANCE.dpToPx(4f).toFloat()))
            .setHighlightHorizontalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(2f).toFloat())
            .setConstraints(
                Constraints.EndToEndOfHighlight.plus(Constraints.StartToStartOfHighlight) +
                        Constraints.BottomToBottomOfHighlight
            )
            .setMarginOffset(MarginOffset(App.INSTANCE.dpToPxInt(2)))
            .build()
    }
}
