/*
 * Ties a collecting Job to a lifecycle. When the owner is destroyed the Job is cancelled, and if
 * the flag given at construction is set, the PrinterConnectState event is also removed from the
 * application-scoped EventBusCore.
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
 * 生命周期 onDestroy 时取消事件监听，并按需移除该事件
 */
class EventLifecycleObserver(
    private val job: Job,
    private val unregisterOnDestroy: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:${LabelEvent.PrinterConnectState::class.java.name}")
        job.cancel()
        //onDestroy() 销毁后 事件不再监听
        if (unregisterOnDestroy) { //按需注销该事件
            // The event is keyed by the fully qualified class name. When unregisterOnDestroy is
            // false, only the Job is cancelled and the event's entry stays in the bus.
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.PrinterConnectState::class.java.name)
        }
    }
}
