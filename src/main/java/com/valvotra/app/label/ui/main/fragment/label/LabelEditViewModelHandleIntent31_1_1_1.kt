/*
 * Builds a reducer that replaces the label description state with a success holding the given
 * template data.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

internal class LabelEditViewModelHandleIntent31_1_1_1(
    private val data: TemplateData
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(labelDesState = TemplateDesState.Success(data))
}
