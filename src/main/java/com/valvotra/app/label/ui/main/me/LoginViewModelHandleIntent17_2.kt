/*
 * Forwards the given parameter map to the repository's password-init request and returns its
 * BaseData.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.BaseData

internal suspend fun handleIntent17_2(
    model: LoginViewModel,
    params: Map<String, Any>
): BaseData<Any?> {
    return model.loginRepository.requestPasswordInit(params)
}
