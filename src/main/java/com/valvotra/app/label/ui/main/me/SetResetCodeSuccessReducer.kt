/*
 * Reducer that copies the login state with psResetState set to CodeResult.SUCCESS.
 */
package com.valvotra.app.label.ui.main.me

object SetResetCodeSuccessReducer :
    (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(psResetState = CodeResult.SUCCESS)
    }
}
