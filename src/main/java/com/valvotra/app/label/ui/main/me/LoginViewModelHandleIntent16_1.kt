/*
 * Wraps an API error code in an ApiToastEffect when invoked.
 */
package com.valvotra.app.label.ui.main.me

internal class LoginViewModelHandleIntent16_1(private val code: Int) : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ApiToastEffect(code)
}
