/*
 * State reducer that returns a copy of LoginState with psSetState set to SUCCESS.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntent17_3_1 : (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(psSetState = SimpleResult.SUCCESS)
    }
}
