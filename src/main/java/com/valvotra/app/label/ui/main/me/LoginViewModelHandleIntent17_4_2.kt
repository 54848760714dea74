/*
 * Produces a ShowToastEffect carrying the stored failure message when invoked.
 */
package com.valvotra.app.label.ui.main.me

internal class LoginViewModelHandleIntent17_4_2(private val msg: String) : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect(msg)
}
