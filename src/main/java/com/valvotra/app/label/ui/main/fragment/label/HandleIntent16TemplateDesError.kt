/*
 * A reducer that records a failed template-description request by setting templateDesState to Fail
 * and leaves every other state field unchanged.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal class HandleIntent16TemplateDesError( private val intent: LabelEditIntent,private val code:Int, private val msg :String) :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withTemplateDesError(state)

    private fun withTemplateDesError(state: LabelEditState): LabelEditState {

        // The id comes from casting the intent to GetTemplateDesInfo, which throws for any other
        // intent type. The failure is stamped with the current time in milliseconds.
        return state.copy(
            templateDesState = TemplateDesState.Fail(
                (intent as LabelEditIntent.GetTemplateDesInfo).id, code,msg,System.currentTimeMillis()
            )
        )
    }
}
