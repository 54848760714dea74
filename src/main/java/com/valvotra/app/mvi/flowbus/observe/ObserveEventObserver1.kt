/*
 * Lifecycle observer that cancels the given job when its owner is destroyed. If cancelOnDestroy is
 * true, it also removes the sticky event stored under eventName in the EventBusCore obtained from
 * ApplicationScopeViewModelProvider.
 */
package com.valvotra.app.mvi.flowbus.observe

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * 观察者
 *
 */
class ObserveEventObserver1(
    private val job: Job,
    private val cancelOnDestroy: Boolean,
    private val eventName: String
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:$eventName")
        job.cancel()
        if (cancelOnDestroy) {
            ApplicationScopeViewModelProvider
                .getViewModel(EventBusCore::class.java)
                .removeStickyEvent(eventName)
        }
    }
}
