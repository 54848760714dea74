/*
 * A reducer that marks templateFavoriteState as Fail with the given code and message, copying
 * every other field unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class HandleIntent26PrintError(private val code:Int,
                                        private val msg: String) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withPrintError(state)

    private fun withPrintError(state: LabelEditState): LabelEditState {

        // No intent id is stored here, unlike the templateDesState failures; only the code, the
        // message and the current time in milliseconds are kept.
        return state.copy(
            templateFavoriteState = TemplateFavoriteState.Fail(code,msg,System.currentTimeMillis())
        )
    }
}
