/*
 * A reducer that records a failed base mother-board description request as templateDesState Fail
 * and leaves every other field unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class HandleIntent22BaseMotherBoardDesError(
    private val intent: LabelEditIntent,
    private val code: Int,
    private val msg: String,
) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withBaseMotherBoardDesError(state)

    private fun withBaseMotherBoardDesError(state: LabelEditState): LabelEditState {

        // The id comes from casting the intent to GetBaseMotherBoardDesInfo, which throws
        // ClassCastException for any other intent. The Fail value also stores the code, the
        // message and the current time in milliseconds.
        return state.copy(
            templateDesState = TemplateDesState.Fail(
                (intent as LabelEditIntent.GetBaseMotherBoardDesInfo).id,
                code,
                msg,
                System.currentTimeMillis()
            )
        )
    }
}
