/*
 * Each call wraps the reset error code in a new ApiToastEffect.
 */
package com.valvotra.app.label.ui.main.me

class ResetApiToastEffect(private val putCode: Int) :
    () -> LoginEffect {
    override fun invoke(): LoginEffect {
        return LoginEffect.ApiToastEffect(putCode)
    }
}
