/*
 * Returns another fixed failure toast effect with that same password-set failure text.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntent18_2 : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect("密码设置失败，请稍后重试")
}
