/*
 * On reset success, clears the new-user flag in UserSession and sets the reset state to success.
 * The response value is ignored.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber

class PasswordResetSuccessHandler(private val model: LoginViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Timber.d("重设密码成功")
        UserSession.setLoginNewUser(false)
        model.sendUiState(SetResetCodeSuccessReducer)
    }
}
