/*
 * Suspending call that passes the params map unchanged to the repository's requestPasswordReset.
 * It returns that call's BaseData response.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.BaseData

class ResetPasswordRequest(private val model: LoginViewModel,private val params: Map<String, Any>): suspend ()-> BaseData<Any?> {
    override suspend fun invoke(): BaseData<Any?> {
        return model.loginRepository.requestPasswordReset(
            params = params,
        )
    }

}
