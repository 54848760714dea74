/*
 * Ends a PrinterConnectState subscription at the owner's onDestroy. The Job passed in is cancelled
 * first. Then, if clear was given as true, the application-scoped EventBusCore drops its sticky
 * PrinterConnectState entry.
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
 * @desc: 宿主销毁时取消 PrinterConnectState 事件的监听
 */
class PrinterConnectStateObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.PrinterConnectState::class.java.name}")
        job.cancel()
        // With clear false, the sticky PrinterConnectState entry stays in the bus.
        if (clear) {
            val core = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            val name = LabelEvent.PrinterConnectState::class.java.name
            // The key is the Java class name of PrinterConnectState, built the same way as in the
            // first call of this method.
            core.removeStickyEvent(name)
        }
    }
}
