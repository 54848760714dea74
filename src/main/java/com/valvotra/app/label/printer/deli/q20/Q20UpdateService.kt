/*
 * Runs a Q20 firmware update as one suspending call. It reads the firmware file as bytes, starts
 * observing FirmwareUpdateStatus events on EventBusCore, posts a START event and hands the bytes
 * to q5Port.updateFirmware. doUpdate then waits on the CompletableDeferred `scope`. A failed file
 * read completes it with false, and the observer completes it on a SUCCEED or FAIL event. The
 * observer job is kept in `job` so that those branches, doUpdate's finally block and
 * JobCancelObserver can all cancel it.
 */
package com.valvotra.app.label.printer.deli.q20

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseUpdateService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import com.valvotra.app.label.printer.getInstanceLazy

class Q20UpdateService(val owner: LifecycleOwner?) : BaseUpdateService() {

    /**
     * Holds the latest observer job; it is assigned later on the main looper, so it can still be
     * null when doUpdate's finally block runs.
     */
    private var job: Job? = null
    /**
     * Replaced at the start of each doUpdate, so a deferred already completed by an earlier update
     * is never awaited again.
     */
    private var scope = CompletableDeferred<Boolean>()
    override suspend fun doUpdate(
        device: PrinterDevice,
        version: String,
        path: String
    ): Boolean {
        try {
            Timber.d("firmwareUpdateAsync:${device}, $path")
            val port = PrinterPortManager.getInstanceLazy().q5Port
                ?: return false
            Timber.d("firmwareUpdateAsync")

            scope = CompletableDeferred()
            // On a successful read, the callback starts observing, then posts START, then sends
            // the bytes; on a failed read, it completes the result with false.
            JsonFileManager.readFileAsByteArray(
                filePath = path,
                onSuccess = {
                    Timber.d("开始升级，updatePrinter:${device}, ${path}")

                    observePrinterUpdateState()

                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                        .postEvent(
                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                            LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.START, "开始升级"),
                            0L
                        )


                    port.updateFirmware(version, it)

                },
                onFailure = {
                    scope.complete(false)
                })
            // Suspends until onFailure or a SUCCEED/FAIL event completes scope; a START event
            // alone does not resume it.
            return scope.await()
        } catch (e: Exception) {
            // Any exception is logged and falls through to the final return false.
            Timber.d("firmwareUpdateAsync,e:${e.printStackTrace()}")
        } finally {
            Timber.d("firmwareUpdateAsync,finally")
            // Cancels the observer however doUpdate ends; the job's completion handler then
            // detaches the lifecycle observer.
            job?.cancel()
        }
        return false
    }

    /**
     * The subscription is registered inside a post to the main looper, so it runs after this
     * method returns; callers get the outcome through scope and the job field.
     */
    private fun observePrinterUpdateState(): Job? {
        Timber.d("observePrinterUpdateState:${owner}")
        var job: Job? = null
        Handler(Looper.getMainLooper()).post {
            // With a null owner, nothing is observed. Events are delivered only while the owner is
            // at least STARTED, and because the subscription is not sticky, events posted before
            // it are not replayed.
            owner?.let { target ->
                 ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .observeEvent<LabelEvent.FirmwareUpdateStatus>(
                        lifecycleOwner = target,
                        LabelEvent.FirmwareUpdateStatus::class.java.name,
                        minActiveState = Lifecycle.State.STARTED,
                        dispatcher = Dispatchers.Main.immediate,
                        isSticky = false,
                        onReceived = { info ->
                            Timber.d("FlowEventBus,固件升级中的各种状态,1111info:${info.status},  ${info.messageText}")
                            when (info.status) {
                                // Ignored because doUpdate posts START itself just before sending
                                // the firmware.
                                FirmwareUpdateState.START -> {

                                }

                                // Resumes the waiting doUpdate with true; a later FAIL cannot
                                // change the result, because completing an already completed
                                // deferred has no effect.
                                FirmwareUpdateState.SUCCEED -> {
                                    scope.complete(true)
                                    this@Q20UpdateService.job?.cancel()
                                }

                                // Resumes doUpdate with false, and cancelling the job stops any
                                // further status events.
                                FirmwareUpdateState.FAIL -> {
                                    scope.complete(false)
                                    this@Q20UpdateService.job?.cancel()
                                }
                                else -> Unit

                            }
                        }
                    ).also {
                        // Stored both locally and in the field, so event branches and doUpdate can
                        // cancel the same job.
                        job = it
                        this@Q20UpdateService.job = it
                        // unsubscribe is false, so when the owner is destroyed the job is
                        // cancelled but sticky events stay on the bus.
                        val observer = JobCancelObserver(
                            job = it,
                            unsubscribe = false
                        )
                        // cancel the subscription when the owner is destroyed
                        target.lifecycle.addObserver(observer)
                        // When the job ends for any reason, the observer is removed on the main
                        // thread, where Lifecycle observer changes must run.
                        it.invokeOnCompletion {
                            Handler(Looper.getMainLooper()).post {
                                target.lifecycle.removeObserver(observer)
                            }
                        }
                    }
            }
        }
        return job
    }

    /*
     生命周期：注册/注销观察者的时机
    监听生命周期的事件，不是流程
     */
    class JobCancelObserver(private val job: Job, private val unsubscribe: Boolean) :
        DefaultLifecycleObserver {
        /**
         * Cancels the held job when the owner is destroyed and, only if unsubscribe is true, also
         * removes the sticky FirmwareUpdateStatus event.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.FirmwareUpdateStatus::class.java.name}")
            job.cancel() //取消订阅

            //单例模式、应用级订阅添加以下代码,退出当前界面，取消注册
            if (unsubscribe) {
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .removeStickyEvent(LabelEvent.FirmwareUpdateStatus::class.java.name)
            }
        }
    }
}
