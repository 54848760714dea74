/*
 * Each call builds a new ShowToastEffect holding the given message.
 */
package com.valvotra.app.label.ui.main.me

class PasswordResetToastEffect(private val msg: String) :
    () -> LoginEffect {
    override fun invoke(): LoginEffect {
        return LoginEffect.ShowToastEffect(msg)
    }
}
