package com.valvotra.app.label.ui.main.me

import timber.log.Timber

/**
 * A successful update also clears the new-user flag, as password setup does.
 */
private class LoginViewModelHandleIntent18_4(private val model: LoginViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Timber.a("密码修改成功")
        LoginStateStore.setLoginNewUser(false)
        model.sendUiState {
            copy(psUpdateState = StatusResult.Success)
        }
    }
}
