/*
 * Forwards the prepared login parameters to the repository's login call and returns its TokenData
 * result unchanged.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.TokenData
import com.valvotra.app.mvi.base.BaseData

internal suspend fun LoginViewModel.requestLoginWithParams(params: Map<String, Any>): BaseData<TokenData> {
    return loginRepository.requestLogin(params)
}
