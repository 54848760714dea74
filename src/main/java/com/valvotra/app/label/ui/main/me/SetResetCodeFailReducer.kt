/*
 * Reducer that stores CodeResult.FAIL with the given error code in psResetState.
 */
package com.valvotra.app.label.ui.main.me

class SetResetCodeFailReducer( private val putCode: Int): (LoginState) -> LoginState {
    override fun invoke(sendUiState: LoginState): LoginState {
        return sendUiState.copy(psResetState = CodeResult.FAIL(putCode))
    }

}
