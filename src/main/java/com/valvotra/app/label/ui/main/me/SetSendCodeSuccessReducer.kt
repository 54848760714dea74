/*
 * Reducer that copies the login state with cancelAccountState set to SendCodeState.SUCCESS.
 */
package com.valvotra.app.label.ui.main.me

object SetSendCodeSuccessReducer : (LoginState) -> LoginState {
    override fun invoke(p1: LoginState): LoginState {
        return p1.copy(cancelAccountState = SendCodeState.SUCCESS)
    }
}
