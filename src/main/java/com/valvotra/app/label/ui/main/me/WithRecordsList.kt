/*
 * A reducer that stores the response's list as LoginRecordSuccess with the current time. Only
 * data.list is taken from the response.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.UserLoginRecord

internal class WithRecordsList(private val data: RequestDataList<UserLoginRecord>) : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState =
        state.copy(loginRecord = LoginRecordState.LoginRecordSuccess(data.list, System.currentTimeMillis()))
}
