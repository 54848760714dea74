package com.valvotra.app.label.ui.main.me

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
            if (data.avatar != null) {
                data.avatarId = data.avatar.file_id.toString()
            }
            UserSession.saveUserLogin(data)
            val event = LabelEvent.UserDataState(data)
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.UserDataState::class.java.getName(), event, 0L)
        }
    }
}
