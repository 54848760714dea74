/*
 * Ties an event-bus subscription to a page lifecycle. When the owner is destroyed, the
 * subscription Job is cancelled, and for logout observers the PrinterLogChange event name is also
 * removed from the application-scoped EventBusCore.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * 事件总线生命周期观察者
 * 页面销毁时取消订阅任务
 * @param job 协程任务
 * @param isLogout 为 true 时从事件总线中移除该事件
 */
class EventBusLifecycleObserver(
    private val job: Job,
    private val isLogout: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:${LabelEvent.PrinterLogChange::class.java.name}")
        // The job is cancelled on every destroy, whatever isLogout is; only the event-bus removal
        // depends on the flag.
        job.cancel()
        // 如果是登出状态，从事件总线中移除该事件
        if (isLogout) {
            ApplicationScopeViewModelProvider
                .getViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.PrinterLogChange::class.java.name)
        }
    }
}
