/*
 * Reports a failed login to the view model. It may send an API-code toast and a message toast, and
 * it always moves the login state to FAIL afterwards.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber

internal class LoginViewModelHandleIntentLoginFailure(private val viewModel: LoginViewModel) {
    fun onLoginFailed(code: Int, msg: String?) {
        run {
            Timber.d("requestLogin,failCallback:$code,$msg")
            // A code of -1 suppresses the code toast.
            if (code != -1) {
                viewModel.sendUiEffect(LoginViewModelHandleIntentLoginApiToast(code))
            }
            // The message toast is skipped when msg is null, blank, the word null in any letter
            // case, or when code is 102. For example, code 102 with msg "x" yields only the code
            // toast.
            if (msg != null && !msg.trim().equals("null", ignoreCase = true) && msg.trim()
                    .isNotEmpty() && code != 102
            ) {
                viewModel.sendUiEffect(LoginViewModelHandleIntentLoginShowToast(msg))
            }
        }
        run<Unit> {
            viewModel.sendUiState(
                LoginViewModelHandleIntentLoginFailedReducer
            )
        }
    }
}
