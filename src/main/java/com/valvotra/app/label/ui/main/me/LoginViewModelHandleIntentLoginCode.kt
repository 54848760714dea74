/*
 * Requests an SMS login code from the repository, sending the intent's phone number under the
 * mobile key.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.BaseData

internal suspend fun LoginViewModel.getLoginCode(intent: LoginIntent.GetLoginVerificationCode): BaseData<Any?> {
    val params = mutableMapOf(Pair("mobile", intent.phone))
    return loginRepository.requestLoginCode(params)
}
