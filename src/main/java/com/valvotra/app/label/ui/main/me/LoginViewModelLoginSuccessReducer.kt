/*
 * A reducer for a successful login. It copies the state with loginApi set to LoginSuccess,
 * carrying the token data and the phone number from the intent.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.TokenData

internal class LoginViewModelLoginSuccessReducer(
    private val data: TokenData,
    private val intent: LoginIntent.Login,
) : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState {
        return state.copy(loginApi = LoginState2.LoginSuccess(data, intent.phone))
    }
}
