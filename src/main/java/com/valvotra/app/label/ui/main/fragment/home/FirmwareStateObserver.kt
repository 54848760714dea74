/*
 * Stops a FirmwareState subscription when its lifecycle owner is destroyed. The collecting Job is
 * cancelled, and if clear is true the sticky FirmwareState entry is also removed from the
 * application-scoped EventBusCore.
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
 * @desc: 宿主销毁时取消 FirmwareState 事件的监听
 */
class FirmwareStateObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.FirmwareState::class.java.name}")
        job.cancel()
        // With clear false, the sticky entry is left in EventBusCore untouched.
        if (clear) {
            val core = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            val name = LabelEvent.FirmwareState::class.java.name
            // The key is the event class's Java name, the same string used in the call at the top
            // of onDestroy.
            core.removeStickyEvent(name)
        }
    }
}
