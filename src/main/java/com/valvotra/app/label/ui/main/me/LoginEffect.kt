/*
 * One-shot login UI effects: a text toast, or an API error-code toast.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.UiEffect

sealed class LoginEffect :UiEffect{

    data class ShowToastEffect( val text: String,) : LoginEffect()

    data class ApiToastEffect(val errCode: Int) : LoginEffect()

}
