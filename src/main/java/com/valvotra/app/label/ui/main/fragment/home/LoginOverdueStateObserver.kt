/*
 * Ends a LoginOverdueState subscription when the lifecycle owner is destroyed. The collecting Job
 * is always cancelled. Only when clear is true is the sticky LoginOverdueState entry also removed
 * from the EventBusCore held in application scope.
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
 * @desc: 宿主销毁时取消 LoginOverdueState 事件的监听
 */
class LoginOverdueStateObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.LoginOverdueState::class.java.name}")
        // The Job is cancelled whether or not clear is set.
        job.cancel()
        if (clear) {
            val core = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            val name = LabelEvent.LoginOverdueState::class.java.name
            // Removal is keyed by the class's Java name, which is the same string used at the top
            // of this method.
            core.removeStickyEvent(name)
        }
    }
}
