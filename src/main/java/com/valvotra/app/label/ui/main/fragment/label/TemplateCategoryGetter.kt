package com.valvotra.app.label.ui.main.fragment.label

/**
 * Selects the template category state; a null state is returned unchanged.
 */
object TemplateCategoryGetter : Function1<LabelEditState, LabelTemplateCategoryState?> {
    override fun invoke(p1: LabelEditState): LabelTemplateCategoryState? = p1.templateCategoryState
}
