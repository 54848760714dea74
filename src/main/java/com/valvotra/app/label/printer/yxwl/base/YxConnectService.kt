/*
 * Connects a printer by address and turns the connection-state event that follows into a
 * suspending Boolean result. doConnect swaps in a fresh deferred, starts a collector on the event
 * bus, calls the printer's connect, then awaits the deferred. The collector completes the deferred
 * from the first state event it receives and cancels itself; doConnect also cancels it in its
 * finally block.
 */
package com.valvotra.app.label.printer.yxwl.base

import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 直接调用YxESCPrinter连接打印机，
 * 重写BaseConnectService
 */
class YxConnectService : BaseConnectService() {

    /**
     * Handle of the current event collector, so either the collector itself or doConnect's cleanup
     * can cancel it.
     */
    private var observeJob: Job?=null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds one connection attempt's result; it is replaced at the start of each doConnect.
     */
    private var connectJob = CompletableDeferred<Boolean>()

    //延迟初始化EventBusCore
    private val eventBusCoreLazy = lazy { ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java) }
    private val eventBusCore by eventBusCoreLazy

    /**
     * 在不需要生命周期感知的场景，监听连接状态
     */
    private fun observePrinterConnectState(): Job {
        Timber.d("observePrinterConnectState")
        val job = scope.launch(Dispatchers.Main) {
            eventBusCore.collectEvent<LabelEvent.PrinterYxConnectState>(
                LabelEvent.PrinterYxConnectState::class.java.name,
                isSticky = false,
                action = { state ->
                    Timber.d("EventBusCore,收到打印机连接状态: ${state.isConnect}")
                   connectJob.complete(state.isConnect)
                    observeJob?.cancel()
                }
            )
        }

        // 协程结束时输出日志
        job.invokeOnCompletion { throwable ->
            Timber.d("observeWithoutLifecycle,协程结束,连接失败: ${throwable}")
        }
        return job
    }

    override suspend fun doConnect(printer: PrinterDevice): Boolean {
        try {
            Timber.d("YxConnectService,connectAsync:${printer.printerType.name},${printer.name}, Address:${printer.address}")
            // A fresh deferred is needed because an already completed one would return the
            // previous attempt's result at once.
            connectJob = CompletableDeferred()
            // Collection starts before connect is called.
            observeJob =observePrinterConnectState()
            //连接方法不挂起，连接结果通过事件回调，这里挂起等待结果
            YxESCPrinter.instance.connect(printer.address)
            // Suspends until the collector completes the deferred; true means the event reported
            // connected.
            return connectJob.await()
        } catch (e: Exception) {
            Timber.e(e, "connectAsync failed")
            return false
        } finally {
            Timber.d("connectAsync,finally")
            // 关键：连接成功或失败都要移除监听（防泄漏）
            observeJob?.cancel()
            scope.cancel()
        }
    }
}
