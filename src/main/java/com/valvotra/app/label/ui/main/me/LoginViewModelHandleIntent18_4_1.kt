/*
 * State reducer that copies LoginState with psUpdateState set to StatusResult.SUCCESS.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntent18_4_1 : (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(psUpdateState = StatusResult.SUCCESS)
    }
}
