package com.valvotra.app.mvi.flowbus.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 事件总线：每个事件名一条 SharedFlow，粘性事件另一条（重放最后一个值）。
 * 通过 ApplicationScopeViewModelProvider 取得全局唯一实例。
 */
class EventBusCore : ViewModel() {

    private val eventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    private val stickyEventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    private fun getEventFlow(eventName: String, isSticky: Boolean): MutableSharedFlow<Any> {
        val flows = if (isSticky) stickyEventFlows else eventFlows
        return flows.getOrPut(eventName) {
            MutableSharedFlow(replay = if (isSticky) 1 else 0, extraBufferCapacity = Int.MAX_VALUE)
        }
    }

    /**
     * 在生命周期至少为 minActiveState 时接收事件，宿主销毁时结束
     */
    fun <T : Any> observeEvent(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minActiveState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        isSticky: Boolean,
        onReceived: (T) -> Unit
    ): Job = lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(minActiveState) {
            collectEvent(eventName, isSticky, dispatcher, onReceived)
        }
    }

    /**
     * 不绑定生命周期地接收事件，直到所在协程取消
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> collectEvent(
        eventName: String,
        isSticky: Boolean,
        dispatcher: CoroutineDispatcher? = null,
        action: (T) -> Unit
    ) {
        getEventFlow(eventName, isSticky).collect { value ->
            try {
                if (dispatcher == null) action(value as T) else withContext(dispatcher) { action(value as T) }
            } catch (e: ClassCastException) {
                Timber.e("EventBusCore,$eventName:${e.message}")
            }
        }
    }

    /**
     * 发送事件，普通和粘性观察者都会收到；粘性观察者之后订阅也能收到最后一个值
     */
    fun postEvent(eventName: String, value: Any, delayMillis: Long) {
        viewModelScope.launch {
            delay(delayMillis)
            eventFlows[eventName]?.emit(value)
            getEventFlow(eventName, true).emit(value)
        }
    }

    /**
     * 移除粘性事件，之后的订阅不再收到它
     */
    fun removeStickyEvent(eventName: String) {
        stickyEventFlows[eventName]?.resetReplayCache()
    }

    fun removeEvent(eventName: String) = removeStickyEvent(eventName)

    fun getEventCount(eventName: String): Int {
        return (eventFlows[eventName]?.subscriptionCount?.value ?: 0) +
                (stickyEventFlows[eventName]?.subscriptionCount?.value ?: 0)
    }
}
