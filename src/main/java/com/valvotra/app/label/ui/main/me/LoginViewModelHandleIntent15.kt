/*
 * Success callback for a profile update: it logs, saves the intent's user data to UserSession,
 * then posts a UserDataUpdateState event stamped with the current time.
 */
package com.valvotra.app.label.ui.main.me

import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal class LoginViewModelHandleIntent15(private val intent: LoginIntent) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Timber.a("用户信息修改成功")
        UserSession.saveUserLogin((intent as LoginIntent.UpdateProfile).userData)
        val event = LabelEvent.UserDataUpdateState(true, System.currentTimeMillis())
        // The event is keyed by its class name, so observers must subscribe with that same string.
        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            .postEvent(LabelEvent.UserDataUpdateState::class.java.name, event, 0L)
    }
}
