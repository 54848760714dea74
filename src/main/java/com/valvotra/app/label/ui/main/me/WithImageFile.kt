/*
 * A reducer that sets avatarFileState to SUCCESS, holding the uploaded image data.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.ImageFileData

internal class WithImageFile(private val data: ImageFileData) : (LoginState) -> LoginState {
    override fun invoke(state: LoginState): LoginState = state.copy(avatarFileState = FileState.SUCCESS(data))
}
