/*
 * Failure handler for password setup: it may send toast effects, then always sets psSetState to
 * FAIL.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal suspend fun handleIntent17_4(model: LoginViewModel, failCode: Int, failMsg: String?) {
    Timber.a("密码修改失败，failCallback:${failCode},${failMsg}")
    // A failCode of -1 skips the code toast. If a message is also present, both toasts are sent
    // before the state update.
    if (failCode != -1) {
        model.sendUiEffect(LoginViewModelHandleIntent17_4_1(failCode))
    }
    if (failMsg.notNullOrBank()) {
        model.sendUiEffect(LoginViewModelHandleIntent17_4_2(failMsg))
    }
    model.sendUiState(LoginViewModelHandleIntent17_4_3)
}
