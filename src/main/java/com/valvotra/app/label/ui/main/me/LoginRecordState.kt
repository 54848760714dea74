/*
 * INIT, or a nullable record list plus currentTimeMillis, which keeps otherwise equal results
 * distinct.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.UserLoginRecord

sealed class LoginRecordState {

    data object INIT : LoginRecordState()
    data class LoginRecordSuccess(var list: List<UserLoginRecord>?, val currentTimeMillis: Long) : LoginRecordState()
}
