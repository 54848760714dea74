package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent

internal object LoginViewModelHandleIntentUserInfo {
    fun onUserInfoLoaded(data: UserData?) {
        // Null data saves nothing and posts no event.
        if (data != null) {
            // avatarId is set from the avatar's file_id before saving, so the stored user data
            // carries it.
            // The server sends no avatar object for a user without one, whatever the declared type.
            val avatar: ImageFileData? = data.avatar
            if (avatar != null) {
                data.avatarId = avatar.file_id.toString()
            }
            UserSession.saveUserLogin(data)
            val event = LabelEvent.UserDataState(data)
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.UserDataState::class.java.getName(), event, 0L)
        }
    }
}
