package com.valvotra.app.label.ui.main.me

internal object ResetXlsState : (LoginState) -> LoginState {
    /**
     * Sets loginRecordXlsState back to INIT; other LoginState fields stay as they are.
     */
    override fun invoke(state: LoginState): LoginState = state.copy(loginRecordXls = LoginRecordXlsState.INIT)
}
