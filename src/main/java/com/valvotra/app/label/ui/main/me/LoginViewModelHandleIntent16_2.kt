/*
 * Builds a ShowToastEffect that carries the given message text when invoked.
 */
package com.valvotra.app.label.ui.main.me

internal class LoginViewModelHandleIntent16_2(private val msg: String) : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect(msg)
}
