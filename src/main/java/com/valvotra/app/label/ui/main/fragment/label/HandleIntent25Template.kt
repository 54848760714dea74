/*
 * A reducer that sets templateFavoriteState to Success with the given TemplateData, leaving
 * templateDesState and all other fields unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

internal class HandleIntent25Template(private val data: TemplateData) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withPrintTemplate(state)

    private fun withPrintTemplate(state: LabelEditState): LabelEditState {

        // The current time in milliseconds is stored beside the data, so each call produces a
        // freshly stamped Success.
        return state.copy(
            templateFavoriteState = TemplateFavoriteState.Success( data, System.currentTimeMillis() )
        )
    }
}
