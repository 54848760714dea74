/*
 * A reducer that records a failed mother-board description request as templateDesState Fail, so it
 * shares that state field with the template-description failures.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class HandleIntent19MotherBoardDesError(
    private val intent: LabelEditIntent,
    private val code: Int,
    private val msg: String,
) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withMotherBoardDesError(state)

    private fun withMotherBoardDesError(state: LabelEditState): LabelEditState {

        // The id comes from casting the intent to GetMotherBoardDesInfo, which throws for any
        // other intent. The code, the message and the current time in milliseconds are stored
        // alongside the id.
        return state.copy(
            templateDesState = TemplateDesState.Fail(
                (intent as LabelEditIntent.GetMotherBoardDesInfo).id,
                code,
                msg,
                System.currentTimeMillis()
            )
        )
    }
}
