/*
 * Reducer that copies the login state with psUpdateState set to StatusResult.FAIL.
 */
package com.valvotra.app.label.ui.main.me

object PasswordUpdateFailReducer :
    (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(psUpdateState = StatusResult.FAIL)
    }
}
