package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.BaseData

/**
 * Passes params unchanged to the password init request.
 */
private suspend fun handleIntent17_2(
    model: LoginViewModel,
    params: MutableMap<String, Any?>
): BaseData<Any> {
    return model.loginRepository.requestPasswordInit(params)
}
