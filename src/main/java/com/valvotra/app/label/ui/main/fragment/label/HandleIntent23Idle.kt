/*
 * A singleton reducer that resets templateDesState to Init, whatever Success or Fail value it
 * held, and keeps every other field as it was.
 */
package com.valvotra.app.label.ui.main.fragment.label


internal object HandleIntent23Idle :
    (LabelEditState) -> LabelEditState {

    override fun invoke(state: LabelEditState): LabelEditState = withIdle(state)

    private fun withIdle(state: LabelEditState): LabelEditState {

        return state.copy(
            templateDesState = TemplateDesState.Init
        )
    }
}
