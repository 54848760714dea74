/*
 * Holds a message and builds a LoginEffect.ShowToastEffect carrying it whenever invoked.
 */
package com.valvotra.app.label.ui.main.me

internal class LoginViewModelHandleIntentLoginShowToast(private val msg: String) :
    () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect(msg)
}
