/*
 * Ties an event subscription to a lifecycle: when the owner is destroyed, it cancels the listening
 * job and, if asked to, removes the LabelCollectUploadState event from the application-scoped
 * event bus.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlinx.coroutines.Job
import timber.log.Timber

class EventSubscriptionObserver2(
    private val job: Job,  // 事件订阅的协程任务
    private val unsubscribe: Boolean  // 是否在销毁时取消订阅
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:${LabelEvent.LabelCollectUploadState::class.java.name}")
        job.cancel()  // 取消事件监听协程
        // 取消事件订阅
        if (unsubscribe) {
            // The event is keyed by its class name, the same string logged above.
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.LabelCollectUploadState::class.java.name)
        }
    }
}
