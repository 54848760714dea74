package com.valvotra.app.mvi.flowbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * 以事件类名为事件名的全局事件总线入口
 */
object FlowBus {

    inline fun <reified T : Any> observe(
        lifecycleOwner: LifecycleOwner,
        minActiveState: Lifecycle.State,
        isSticky: Boolean,
        dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
        noinline onReceived: (T) -> Unit
    ): Job = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        .observeEvent(lifecycleOwner, T::class.java.name, minActiveState, dispatcher, isSticky, onReceived)

    fun post(event: Any, delayMillis: Long) {
        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .postEvent(event::class.java.name, event, delayMillis)
    }
}

inline fun <reified T : Any> LifecycleOwner.observeEvent(
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    isSticky: Boolean = false,
    noinline onReceived: (T) -> Unit
): Job = FlowBus.observe(this, minActiveState, isSticky, dispatcher, onReceived)
