/*
 * Ignores its argument and posts a VerificationCodeState(true) event on the application-scoped
 * event bus. The event is keyed by that class's fully qualified name, just as the avatar upload
 * event is.
 */
package com.valvotra.app.label.ui.main.me

import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider

object VerificationCodeEventPoster : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        val event = LabelEvent.VerificationCodeState(true)
        ApplicationScopeViewModelProvider
            .getViewModel(EventBusCore::class.java)
            .postEvent(LabelEvent.VerificationCodeState::class.java.name, event, 0L)
    }
}
