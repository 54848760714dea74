/*
 * Handles a login intent by building request parameters from either an SMS code or an encrypted
 * password. It then runs the login request through requestDataWithFlow, with separate success and
 * failure handlers.
 */
package com.valvotra.app.label.ui.main.me

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import timber.log.Timber

internal suspend fun LoginViewModel.handleLoginIntent(intent: LoginIntent.Login) {
    val params = mutableMapOf<String, Any>(Pair("login_id", intent.phone))
    // The SMS code takes priority, and the password is used only when the code is empty. When both
    // are empty, only login_id is sent.
    if (intent.code.isNotEmpty()) {
        params["sms_code"] = intent.code
    } else if (intent.ps.isNotEmpty()) {
        val psDeferred = viewModelScope.async {
            encryptPassword(intent.ps)
        }
        val ps = psDeferred.await()
        Timber.d("psDeferred:$ps")
        // An empty encryption result stops here with a generic failure toast, so no login request
        // is made.
        if (ps.isEmpty()) {
            Timber.d("psDeferred为空，返回")
            sendUiEffect(LoginViewModelHandleIntentPasswordEmptyToast)
            return
        } else {
            params["password"] = ps
        }
    }
    requestDataWithFlow(
        false, {
            requestLoginWithParams(params)
        }, LoginViewModelHandleIntentLoginSuccess(intent, this)::onLoginSuccess,
        LoginViewModelHandleIntentLoginFailure(this)::onLoginFailed
    )
}
