/*
 * Cancels a PrinterDeviceConnect subscription when the owning lifecycle is destroyed. Its Job is
 * cancelled, and when clear is true the sticky PrinterDeviceConnect entry kept by the
 * application-scoped EventBusCore is removed too.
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
 * @desc: 宿主销毁时取消 PrinterDeviceConnect 事件的监听
 */
class PrinterDeviceConnectObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // Runs before the cancel, so this call still happens on every destroy.
        Timber.a("observeEvent,onDestroy:${LabelEvent.PrinterDeviceConnect::class.java.name}")
        job.cancel()
        if (clear) {
            val core = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            val name = LabelEvent.PrinterDeviceConnect::class.java.name
            // The event is identified by its Java class name, so the string must match the one the
            // sticky entry is stored under.
            core.removeStickyEvent(name)
        }
    }
}
