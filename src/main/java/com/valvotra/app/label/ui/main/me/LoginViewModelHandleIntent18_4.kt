package com.valvotra.app.label.ui.main.me

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Success callback for a password change: it logs, clears the new-user flag, then sets
 * psUpdateState (not psSetState) to SUCCESS.
 */
internal class LoginViewModelHandleIntent18_4(private val model: LoginViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Timber.a("密码修改成功")
        UserSession.setLoginNewUser(false)
        model.sendUiState(LoginViewModelHandleIntent18_4_1)
    }
}
