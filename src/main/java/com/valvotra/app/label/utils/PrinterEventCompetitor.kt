/*
 * Merges bursts of printer connection and status events into one event per burst. postEvent queues
 * events in an unbounded channel, and a single loop hands them to handleEvent one at a time under
 * a mutex. Each event restarts a 50 ms timer. When the timer fires, the pending connection state
 * is emitted if there is one, otherwise the pending status change. Connection events go to
 * connectEvents and status events go to statusEvents.
 */
package com.valvotra.app.label.utils

import app.label.event.LabelEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

object PrinterEventCompetitor {
    /**
     * With SupervisorJob, a failing timer job does not cancel the channel-reading loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * An unlimited buffer means trySend in postEvent never fails for lack of room.
     */
    private val eventChannel = Channel<Any>(Channel.UNLIMITED)

    // 互斥锁保证线程安全
    private val lock = Mutex()

    // 最终筛选出的事件（下游只监听这两个 Flow）
    internal val _connectEvents = MutableSharedFlow<Any>()
    /**
     * There is no replay or buffer, so emit waits for every current subscriber and the value is
     * lost if nobody is collecting. Emit runs while the lock is held, so a slow collector also
     * holds up handleEvent.
     */
    internal val _statusEvents = MutableSharedFlow<Any>()
    val connectEvents: SharedFlow<Any> = _connectEvents
    val statusEvents: SharedFlow<Any> = _statusEvents

    // 指定最终的
    private var processingJob: Job? = null

    // 存储当前批次的候选值（线程安全访问）
    internal var lastConnectState: LabelEvent.PrinterConnectState? = null
    internal var lastStatusChange: LabelEvent.PrinterStatusChange? = null




    init {
        // 启动事件处理协程
        scope.launch {
            for (event in eventChannel) {
                handleEvent(event)
            }
        }
    }

    /**
     * 处理单个事件并决策是否应该使用
     */
    private suspend fun handleEvent(event: Any) {
        lock.withLock {
            // 事件分发
            when (event) {
                is LabelEvent.PrinterConnectState -> {
                    lastConnectState = event
                    lastStatusChange = null // 清除 StatusEvent（连接变化必须优先）
                }
                // 保存状态变化值
                is LabelEvent.PrinterStatusChange -> {
                    // A status change that arrives while a connection state is pending is dropped.
                    // For example, a connect at 0 ms and a status change at 20 ms emit only the
                    // connect, at about 70 ms.
                    if (lastConnectState == null) { // 仅当无连接变化时保存状态
                        lastStatusChange = event
                    }
                }
            }

            // 重启取消任务
            processingJob?.cancel()
            // Every event, including ones of other types, cancels the pending job, so an emit
            // happens only after 50 ms with no new event.
            processingJob = scope.launch {
                // 时间窗口（50ms）
                delay(50)
                lock.withLock {
                    // 选择最终事件（优先级：连接状态 > 状态变化）
                    val finalEvent = lastConnectState ?: lastStatusChange

                    finalEvent?.let { targetEvent ->
                        if (targetEvent is LabelEvent.PrinterConnectState){
                            _connectEvents.emit(targetEvent)
                            // Only the emitted field is reset. The other field is already null on
                            // this path, because a pending connection state always clears or
                            // blocks the status change.
                            lastConnectState = null
                        } else if (targetEvent is LabelEvent.PrinterStatusChange){
                            _statusEvents.emit(targetEvent)
                            lastStatusChange = null
                        }
                    }
                }
            }
        }
    }

    /**
     * 外部调用入口：发送事件
     */
    fun postEvent(event: Any) {
        Timber.a("LabelEditActivity,发送 postEvent: $event")
        // Events are only queued here; the choice of which event to emit happens later on the
        // scope's dispatcher.
        eventChannel.trySend(event)
    }

    /**
     * 清除事件筛选器
     */
    fun clear() {
        // Drops the pending event; the consumer keeps running, so later events are still handled.
        processingJob?.cancel()
        lastConnectState = null
        lastStatusChange = null
    }
}
