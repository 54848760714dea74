/*
 * A reducer that marks the login attempt as failed by copying the state with loginApi set to FAIL.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntentLoginFailedReducer : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState {
        return state.copy(loginApi = LoginState2.FAIL)
    }
}
