/*
 * Posts a successful ForgetCodeState with code 200 on the application-scoped event bus, using the
 * event class name as the key.
 */
package com.valvotra.app.label.ui.main.me

import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider

/**
 * The result parameter is not read, so every call posts the same values.
 */
internal fun postRefreshEvent(result: Any?) {
    val event = LabelEvent.ForgetCodeState(true, 200)
    ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .postEvent(LabelEvent.ForgetCodeState::class.java.name, event, 0L)
}
