/*
 * Success callback for password setup: it logs, clears the new-user flag in UserSession, then sets
 * psSetState to SUCCESS through a state reducer.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal class LoginViewModelHandleIntent17_3(private val model: LoginViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Timber.a("密码设置成功")
        UserSession.setLoginNewUser(false)
        model.sendUiState(LoginViewModelHandleIntent17_3_1)
    }
}
