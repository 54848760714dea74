/*
 * Reducer that sets cancelAccountState to SendCodeState.FAIL, stamped with the current time in
 * milliseconds.
 */
package com.valvotra.app.label.ui.main.me

object SetSendCodeFailReducer :
    (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(cancelAccountState = SendCodeState.FAIL(System.currentTimeMillis()))
    }
}
