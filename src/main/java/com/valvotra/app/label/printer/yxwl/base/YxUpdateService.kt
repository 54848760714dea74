/*
 * Runs a firmware upgrade as a suspending call that waits for the outcome posted on the app event
 * bus. doUpdate reads the file, subscribes to FirmwareUpdateStatus events on the main thread,
 * posts START and passes the bytes to YxESCPrinter. A later SUCCEED or FAIL event completes
 * resultDeferred, which doUpdate awaits. The subscription job is cancelled on a final event, on
 * owner destruction and when doUpdate ends.
 */
package com.valvotra.app.label.printer.yxwl.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.base.BaseUpdateService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

internal class YxUpdateService(
    val lifecycleOwner: LifecycleOwner?
) : BaseUpdateService() {
    private var job: Job? = null
    /**
     * doUpdate replaces this at the start of each run because a CompletableDeferred can complete
     * only once.
     */
    private var resultDeferred = CompletableDeferred<Boolean>()



    // Subscribes on the main thread; the returned value is whatever the posted block has set by then.
    private fun observePrinterUpdateState(): Job? {
        Timber.d("observePrinterUpdateState:$lifecycleOwner")
        var job: Job? = null
        // Subscribes on the main thread, where lifecycle observers must be added; no subscription
        // is made when lifecycleOwner is null.
        Handler(Looper.getMainLooper()).post {
            job = lifecycleOwner?.let { owner ->
                val observeJob = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .observeEvent<LabelEvent.FirmwareUpdateStatus>(
                        owner,
                        //订阅该标签
                        eventName = LabelEvent.FirmwareUpdateStatus::class.java.name,
                        minActiveState = Lifecycle.State.STARTED,
                        dispatcher = Dispatchers.Main.immediate,
                        //自动取消订阅
                        isSticky = false,
                        onReceived = {
                            Timber.d("FlowEventBus,固件升级中的各种状态,1111info:${it.status},  ${it.messageText}")
                            when (it.status) {
                                // The first final state wins, since complete has no effect on an
                                // already completed deferred; START and other states are ignored.
                                FirmwareUpdateState.SUCCEED -> {
                                    resultDeferred.complete(true)
                                    this@YxUpdateService.job?.cancel()
                                }

                                FirmwareUpdateState.FAIL -> {
                                    resultDeferred.complete(false)
                                    this@YxUpdateService.job?.cancel()
                                }

                                else -> {

                                }
                            }
                        }
                    )
                // Cancels the subscription if the owner is destroyed first; false keeps the event
                // registered on the bus.
                owner.lifecycle.addObserver(JobCancelObserver(observeJob, false))
                observeJob
            }
            this@YxUpdateService.job = job
        }
        return job
    }


    /**
     * Cancels the job on destroy, and removes the event from the bus only when clearSubscription
     * is true.
     */
    private class JobCancelObserver(
        private val job: Job,
        private val clearSubscription: Boolean
    ) : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.FirmwareUpdateStatus::class.java.name}")
            job.cancel()
            if (clearSubscription) {
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .removeEvent(LabelEvent.FirmwareUpdateStatus::class.java.name)
            }
        }
    }


    override suspend fun doUpdate(
        devicesProduct: PrinterDevice, versionName: String, filePath: String
    ): Boolean {
        return try {
            Timber.d("firmwareUpdateAsync:$devicesProduct, $filePath")
            Timber.d("firmwareUpdateAsync")
            // Without a fresh deferred, a result from an earlier run on this instance would end
            // the await at once.
            resultDeferred = CompletableDeferred<Boolean>()
            // On a successful read, the code subscribes, posts START and then sends the bytes to
            // the printer; if the read fails, the result is false at once.
            JsonFileManager.readFileAsByteArray(
                filePath, { byteArray ->
                    Timber.d("开始升级，updatePrinter:$devicesProduct, $filePath")
                    observePrinterUpdateState()
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                        LabelEvent.FirmwareUpdateStatus::class.java.name,
                        LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.START, "开始升级"),
                        0L
                    )
                    YxESCPrinter.instance.updateFirmware(versionName, byteArray)
                }, {
                    resultDeferred.complete(false)
                })
            resultDeferred.await()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller is not turned into a false result.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("firmwareUpdateAsync,e:${e}")
            false
        } finally {
            Timber.d("firmwareUpdateAsync,finally")
            // Runs on every exit path, so the subscription stops after success, failure or
            // cancellation.
            job?.cancel()
        }
    }

}
