package com.valvotra.app.label.ui.main.me

internal object ResetUploadState : (LoginState) -> LoginState {
    /**
     * Returns the upload state to INIT and leaves the rest of LoginState unchanged.
     */
    override fun invoke(state: LoginState): LoginState = state.copy(avatarFileState = FileState.INIT)
}
