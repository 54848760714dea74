package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.R
import guide.Constraints
import guide.GuidePage
import guide.MarginOffset
import util.DensityUtils

internal object TemplateGuidePageFactory : () -> GuidePage {
    /**
     * Points the guide_template_page_one overlay at the category settings icon. Every size is
     * given in dp and converted to pixels, so the layout scales with screen density.
     */
    override operator fun invoke(): GuidePage =
        GuidePage.Builder()
            .setViewId(R.id.ic_template_category_set)
            .setLayoutId(R.layout.guide_template_page_one)
            .setShape(
                com.hyy.highlightpro.shape.b(
                    DensityUtils.dpToPx(2.0F),
                    DensityUtils.dpToPx(2.0F),
                    DensityUtils.dpToPx(4.0F)
                )
            ).setPadding(DensityUtils.dpToPx(3.0F))
            .setStrokeWidth(DensityUtils.dpToPx(1.0F)).setConstraints(Constraints.Primary.plus(Constraints.Secondary))
            .setMarginOffset(MarginOffset(DensityUtils.dpToPxInt(2), 0, DensityUtils.dpToPxInt(5), 0))
            .build()
}
