/*
 * Ties a subscription job to a lifecycle, cancelling it on destroy. It can also drop the sticky
 * push jump state event held by the application-scoped event bus.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Job
import app.label.event.LabelEvent

private class SubscriptionLifecycleObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:${LabelEvent.PushJumpState::class.java.name}")
        job.cancel()
        // Only when asked, the sticky event is removed, so later subscribers no longer receive the
        // stored event.
        if (clear) {
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).removeStickyEvent(LabelEvent.PushJumpState::class.java.name)
        }
    }
}
