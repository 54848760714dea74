/*
 * A shared toast effect, sent when password encryption returns empty, that shows a generic
 * login-failure message.
 */
package com.valvotra.app.label.ui.main.me

internal object LoginViewModelHandleIntentPasswordEmptyToast : () -> LoginEffect {
    override fun invoke(): LoginEffect = LoginEffect.ShowToastEffect("登录失败，请稍后重试")
}
