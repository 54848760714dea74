package com.valvotra.app.label.ui.main.me

import timber.log.Timber

/**
 * Success callback that clears the new-user flag, then marks password setup successful.
 */
private class LoginViewModelHandleIntent17_3(private val model: LoginViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Timber.a("密码设置成功")
        LoginStateStore.setLoginNewUser(false)
        model.sendUiState {
            copy(psSetState = SimpleResult.Success)
        }
    }
}
