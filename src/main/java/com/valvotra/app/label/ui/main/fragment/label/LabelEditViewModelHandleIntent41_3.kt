/*
 * Builds a reducer that sets the template state to a failure holding the given error code.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class LabelEditViewModelHandleIntent41_3(
    private val code: Int
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState = state.copy(templateState = TemplateState2.FAIL(code))
}
