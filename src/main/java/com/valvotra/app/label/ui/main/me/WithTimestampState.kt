package com.valvotra.app.label.ui.main.me

internal object WithTimestampState : (LoginState) -> LoginState {
                    override fun invoke(state: LoginState): LoginState =
                        state.copy(fileUploadState = FileUploadState.Failed(System.currentTimeMillis()))
                }
