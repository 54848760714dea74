/*
 * Login outcome states: initial, failed, or success carrying token data and a phone string.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.TokenData

sealed class LoginState2 {
    data object INIT: LoginState2()
    data object FAIL : LoginState2()
    data class LoginSuccess(val tokenData: TokenData,val phone:String) : LoginState2()
}
