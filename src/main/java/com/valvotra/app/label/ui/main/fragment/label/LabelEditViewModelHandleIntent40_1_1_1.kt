/*
 * Builds a reducer that sets the template state to a success holding the given template data.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

internal class LabelEditViewModelHandleIntent40_1_1_1(
    private val data: TemplateData
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(templateState = TemplateState2.SUCCESS(data))
}
