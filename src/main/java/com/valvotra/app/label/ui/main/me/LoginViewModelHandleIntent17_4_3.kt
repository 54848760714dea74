/*
 * State reducer that returns a copy of LoginState with psSetState set to FAIL.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntent17_4_3 : (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(psSetState = SimpleResult.FAIL)
    }
}
