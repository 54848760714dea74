/*
 * Runs a Q5 firmware upgrade and suspends until the printer reports how it ended. doUpdate reads
 * the firmware file, subscribes to FirmwareUpdateStatus events on the main thread, posts a START
 * event and sends the bytes to the shared q5Port. It then awaits a CompletableDeferred that the
 * subscription completes on SUCCEED or FAIL. The subscription job is kept in a field so that the
 * outcome handler, doUpdate's finally block or the owner's destruction can cancel it.
 */
package com.valvotra.app.label.printer.jrp.q5

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseUpdateService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class Q5UpdateService(val owner: LifecycleOwner?) : BaseUpdateService() {
    /**
     * Holds the pending upgrade result; it is completed by the status handler or by a failed file
     * read.
     */
    private var scope = CompletableDeferred<Boolean>()

    private var job: Job? = null

    override suspend fun doUpdate(
        devicesProduct: PrinterDevice,
        versionName: String,
        filePath: String
    ): Boolean {
        return try {
            Timber.d("firmwareUpdateAsync:$devicesProduct, $filePath")
            // Without a port the method returns false at once, before any event is posted.
            val port = PrinterPortManager.instanceLazy.q5Port ?: return false
            Timber.d("firmwareUpdateAsync")
            // A fresh deferred on each call, so a result completed by an earlier update is not
            // returned again.
            scope = CompletableDeferred()
            // The observer is registered before updateFirmware is called, so that status events
            // sent during the upgrade are caught. A failed read completes the deferred with false,
            // so await returns at once.
            JsonFileManager.readFileAsByteArray(filePath = filePath, onSuccess = { fileDataBs ->
                Timber.d("开始升级，updatePrinter:$devicesProduct, $filePath")
                observePrinterUpdateState()

                val data = LabelEvent.FirmwareUpdateStatus(
                    FirmwareUpdateState.START,
                    "开始升级"
                )
                ApplicationScopeViewModelProvider.getApplicationViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, data, 0L)
                port.updateFirmware(versionName, fileDataBs)
            }, onFailure = {
                scope.complete(false)
            })
            // 等待升级状态回调给出结果
            scope.await()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("firmwareUpdateAsync,e:${e}")
            false
        } finally {
            Timber.d("firmwareUpdateAsync,finally")
            // Runs on every exit, including success, failure and an exception, so the subscription
            // does not outlive the update.
            job?.cancel()
        }
    }


    /**
     * 在主线程注册固件升级状态监听
     */
    private fun observePrinterUpdateState(): Job? {
        Timber.d("observePrinterUpdateState:$owner")
        var job: Job? = null
        // The subscription is created inside a post to the main looper, so the job field is set
        // only when this block runs.
        Handler(Looper.getMainLooper()).post {
            val dispatcher = Dispatchers.Main.immediate
            val onStatus: (LabelEvent.FirmwareUpdateStatus) -> Unit = { updateStatus ->
                val status = updateStatus.status
                val msgInfo = updateStatus.messageText
                Timber.d("FlowEventBus,固件升级中的各种状态,1111info:${status},  $msgInfo")
                when (updateStatus.status) {
                    // complete takes effect only once, so a later FAIL after SUCCEED cannot change
                    // the result.
                    FirmwareUpdateState.SUCCEED -> {
                        scope.complete(true)
                        this@Q5UpdateService.job?.cancel()
                    }

                    FirmwareUpdateState.FAIL -> {
                        scope.complete(false)
                        this@Q5UpdateService.job?.cancel()
                    }

                    else -> {}
                }
            }
            // With a null owner the status is collected with no lifecycle, until the update ends
            // and cancels the job.
            job = owner?.let {
                // With an owner, the observer added below cancels this job when the owner is
                // destroyed.
                val job = ApplicationScopeViewModelProvider.getApplicationViewModel(EventBusCore::class.java).observeEvent(
                    owner,
                    LabelEvent.FirmwareUpdateStatus::class.java.name,
                    Lifecycle.State.STARTED,
                    dispatcher,
                    false,
                    onStatus
                )
                owner.lifecycle.addObserver(JobLifecycleObserver(job, false))
                job
            } ?: CoroutineScope(dispatcher).launch {
                ApplicationScopeViewModelProvider.getApplicationViewModel(EventBusCore::class.java)
                    .collectEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, false, dispatcher, onStatus)
            }
            this@Q5UpdateService.job = job
        }
        return job
    }


    class JobLifecycleObserver(
        private val job: Job,
        private val removeSubscription: Boolean
    ) : androidx.lifecycle.DefaultLifecycleObserver {

        /**
         * The sticky status event is removed only when removeSubscription is true, and this class
         * only ever passes false.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.d("observeEvent,onDestroy:${LabelEvent.FirmwareUpdateStatus::class.java.name}")
            job.cancel()
            if (removeSubscription) {
                ApplicationScopeViewModelProvider.getApplicationViewModel(EventBusCore::class.java)
                    .removeStickyEvent(LabelEvent.FirmwareUpdateStatus::class.java.name)
            }
        }
    }
}
