/*
 * Always yields a ShowToastEffect with the same fixed text, with no parameters.
 */
package com.valvotra.app.label.ui.main.me

object ResetFailToastEffect :
    () -> LoginEffect {
    override fun invoke(): LoginEffect {
        return LoginEffect.ShowToastEffect(text = "密码设置失败，请稍后重试")
    }
}
