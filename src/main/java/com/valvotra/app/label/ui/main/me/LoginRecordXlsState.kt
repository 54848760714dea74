/*
 * INIT, or a UserLoginRecordXls plus currentTimeMillis; differing currentTimeMillis values make
 * equal payloads compare unequal.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.UserLoginRecordXls

sealed class LoginRecordXlsState {

    data object INIT : LoginRecordXlsState()
    data class LoginRecordXlsSuccess(var userLoginRecordXls: UserLoginRecordXls, val currentTimeMillis: Long) : LoginRecordXlsState()
}
