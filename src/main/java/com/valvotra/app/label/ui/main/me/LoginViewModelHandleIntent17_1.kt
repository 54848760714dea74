/*
 * Returns a fixed failure toast effect for the password-set flow.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntent17_1 : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect("密码设置失败，请稍后重试")
}
