/*
 * Produces an ApiToastEffect for the stored error code when invoked.
 */
package com.valvotra.app.label.ui.main.me

internal class LoginViewModelHandleIntent18_5_1(private val code: Int) : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ApiToastEffect(code)
}
