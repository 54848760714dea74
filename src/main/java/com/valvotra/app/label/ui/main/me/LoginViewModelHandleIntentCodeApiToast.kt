/*
 * Holds an API status code and builds a LoginEffect.ApiToastEffect from it whenever invoked.
 */
package com.valvotra.app.label.ui.main.me

internal class LoginViewModelHandleIntentCodeApiToast(private val code: Int) : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ApiToastEffect(code)
}
