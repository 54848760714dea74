/*
 * A reducer that wraps the xls records in LoginRecordXlsSuccess with the current time and leaves
 * the other state unchanged.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.UserLoginRecordXls

internal class WithXlsData(private val xls: UserLoginRecordXls) : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState =
        state.copy(loginRecordXls = LoginRecordXlsState.LoginRecordXlsSuccess(xls, System.currentTimeMillis()))
}
