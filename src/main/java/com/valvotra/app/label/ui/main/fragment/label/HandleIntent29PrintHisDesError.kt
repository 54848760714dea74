/*
 * A reducer that records a failed print-history description request by setting templateDesState to
 * Fail and leaves every other field unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class HandleIntent29PrintHisDesError(
    private val intent: LabelEditIntent,
    private val code: Int,
    private val msg: String,
) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withPrintHisDesError(state)

    private fun withPrintHisDesError(state: LabelEditState): LabelEditState {

        // The id comes from casting the intent to GetPrintHisDesInfo, which throws
        // ClassCastException for any other intent. The code, the message and the current time in
        // milliseconds are stored with it.
        return state.copy(
            templateDesState = TemplateDesState.Fail(
                (intent as LabelEditIntent.GetPrintHisDesInfo).id,
                code,
                msg,
                System.currentTimeMillis()
            )
        )
    }
}
