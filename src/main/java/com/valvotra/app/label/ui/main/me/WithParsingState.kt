/*
 * A reducer that marks areaDataState as FAIL, stamped with the current time in milliseconds.
 */
package com.valvotra.app.label.ui.main.me

internal object WithParsingState : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState =
        state.copy(areaDataState = PickerResult.FAIL(System.currentTimeMillis()))
}
