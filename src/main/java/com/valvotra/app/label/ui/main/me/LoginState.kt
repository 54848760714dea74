package com.valvotra.app.label.ui.main.me

import com.valvotra.app.mvi.base.UiState

/**
 * 登录模块的UI状态
 */
data class LoginState(
    val loginApi: LoginState2,
    val psSetState: SimpleResult,
    val psResetState: CodeResult,
    val psUpdateState: StatusResult,
    val cancelAccountState: SendCodeState,
    val areaDataState: PickerResult,
    val avatarFileState: FileState,
    val loginRecord: LoginRecordState,
    val loginRecordXls: LoginRecordXlsState
) : UiState
