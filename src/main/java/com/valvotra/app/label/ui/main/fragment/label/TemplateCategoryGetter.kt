/*
 * Selects the template category state from the label edit state, possibly null.
 */
package com.valvotra.app.label.ui.main.fragment.label

object TemplateCategoryGetter : Function1<LabelEditState, TemplateCategoryState?> {
    override fun invoke(p1: LabelEditState): TemplateCategoryState? = p1.templateCategoryState
}
