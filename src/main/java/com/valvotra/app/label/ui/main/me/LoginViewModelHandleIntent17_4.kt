package com.valvotra.app.label.ui.main.me

import timber.log.Timber

private suspend fun handleIntent17_4(model: LoginViewModel, failCode: Int, failMsg: String?) {
    Timber.a("密码修改失败，failCallback:${failCode},${failMsg}")
    // A code of -1 is skipped. The code and the message can each raise a toast.
    if (failCode != -1) {
        model.sendEffect { LoginEffect.ApiToastEffect(failCode) }
    }
    if (failMsg.notNullOrBank()) {
        model.sendEffect { LoginEffect.ShowToastEffect(failMsg) }
    }
    model.sendUiState {
        copy(psSetState = SimpleResult.Fail)
    }
}
