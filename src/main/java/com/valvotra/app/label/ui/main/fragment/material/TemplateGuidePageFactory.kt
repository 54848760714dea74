/*
 * Supplies the HighlightPro parameters for the template guide: the ic_template_category_set view
 * is highlighted with a rectangle shape and padding, and the guide_template_page_one tips layout
 * is placed below it, aligned to its end.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.RectShape
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.mvi.utils.dpToPx
import com.valvotra.app.mvi.utils.dpToPxInt

internal object TemplateGuidePageFactory : () -> HighlightParameter {
    /**
     * Each call builds a new parameter object; every size is given in dp and converted to pixels
     * through App.INSTANCE, so the sizes scale with screen density.
     */
    override operator fun invoke(): HighlightParameter =
        HighlightParameter.Builder()
            .setHighlightViewId(R.id.ic_template_category_set)
            .setTipsViewId(R.layout.guide_template_page_one)
            .setHighlightShape(
                RectShape(
                    App.INSTANCE.dpToPx(2.0F).toFloat(),
                    App.INSTANCE.dpToPx(2.0F).toFloat(),
                    App.INSTANCE.dpToPx(4.0F).toFloat()
                )
            ).setHighlightHorizontalPadding(App.INSTANCE.dpToPx(3.0F).toFloat())
            .setHighlightVerticalPadding(App.INSTANCE.dpToPx(3.0F).toFloat())
            .setConstraints(Constraints.TopToBottomOfHighlight.plus(Constraints.EndToEndOfHighlight))
            .setMarginOffset(MarginOffset(App.INSTANCE.dpToPxInt(2), 0, App.INSTANCE.dpToPxInt(5), 0))
            .build()
}
