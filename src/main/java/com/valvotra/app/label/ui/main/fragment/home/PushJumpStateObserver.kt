/*
 * Cancels a PushJumpState subscription when its lifecycle owner is destroyed. The Job is cancelled
 * on every destroy. Clear decides whether the sticky PushJumpState entry in the application-scoped
 * EventBusCore is removed as well.
 */
package com.valvotra.app.label.ui.main.fragment.home

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlinx.coroutines.Job
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * @desc: 宿主销毁时取消 PushJumpState 事件的监听
 */
class PushJumpStateObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.PushJumpState::class.java.name}")
        // Cancelling the Job stops the collector tied to this owner.
        job.cancel()
        if (clear) {
            val core = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            val name = LabelEvent.PushJumpState::class.java.name
            // The key is the PushJumpState class's Java name.
            core.removeStickyEvent(name)
        }
    }
}
