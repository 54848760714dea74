/*
 * Returns a fixed failure toast effect with the same text as LoginViewModelHandleIntent17_1.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntent18_1 : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect("密码设置失败，请稍后重试")
}
