/*
 * A reducer that sets templateDesState to Success wrapping the given TemplateData and copies every
 * other LabelEditState field unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

internal class HandleIntent21Template(private val data: TemplateData) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withTemplate(state)

    private fun withTemplate(state: LabelEditState): LabelEditState {

        // copy returns a new state, so the state passed in is left as it was.
        return state.copy(
            templateDesState = TemplateDesState.Success(

                data,)
        )
    }
}
