/*
 * Runs a firmware update through the shared q5Port and suspends until FirmwareUpdateStatus events
 * on the event bus report success or failure. doUpdate reads the firmware file, starts a status
 * observer, posts a START event and sends the data to the port. The observer completes the shared
 * CompletableDeferred on SUCCEED or FAIL and cancels its own job. The finally block in doUpdate
 * cancels that job on every exit.
 */
package com.valvotra.app.label.printer.deli.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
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
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getInstanceLazy

/**
 * Without an owner, status events are observed with no lifecycle until the update ends.
 */
class DeliUpdateService(val owner: LifecycleOwner?) : BaseUpdateService() {

    /**
     * Observer job set by the main-thread block in observePrinterUpdateState. It is cancelled on
     * SUCCEED, on FAIL, or in doUpdate's finally block.
     */
    private var job: Job? = null
    /**
     * Completed with true on SUCCEED, or with false on FAIL or from the read callback's second
     * branch. A CompletableDeferred completes only once, so doUpdate replaces it at the start of
     * each run.
     */
    private var scope: CompletableDeferred<Boolean> = CompletableDeferred()

    private fun observePrinterUpdateState(): Job? {
        Timber.a("observePrinterUpdateState:$owner")
        var job: Job? = null
        // The registration is posted to the main looper and runs later on the main thread, not
        // within this call.
        Handler(Looper.getMainLooper()).post {
            // 监听固件升级状态的变化，成功或失败时结束等待
            val onStatus: (LabelEvent.FirmwareUpdateStatus) -> Unit = { event ->
                Timber.a("FlowEventBus,固件升级中的各种状态,1111info:${event.status},  ${event.messageText}")
                when (event.status) {
                    FirmwareUpdateState.SUCCEED -> {
                        // Later complete calls are ignored once a value is set, so repeated
                        // statuses after the first SUCCEED or FAIL leave the result unchanged.
                        scope.complete(true)
                        this@DeliUpdateService.job?.cancel()
                    }

                    FirmwareUpdateState.FAIL -> {
                        scope.complete(false)
                        this@DeliUpdateService.job?.cancel()
                    }

                    else -> {
                    }
                }
            }
            // With an owner, events are delivered only while the owner is at least STARTED.
            // JobCancelObserver cancels the job when the owner is destroyed and passes false, so
            // the sticky event is kept.
            this@DeliUpdateService.job = owner?.let { lifecycleOwner ->
                val eventJob = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).observeEvent(
                    lifecycleOwner,
                    LabelEvent.FirmwareUpdateStatus::class.java.name,
                    Lifecycle.State.STARTED,
                    Dispatchers.Main.immediate,
                    false,
                    onStatus
                )
                lifecycleOwner.lifecycle.addObserver(JobCancelObserver(eventJob, false))
                eventJob
            } ?: CoroutineScope(Dispatchers.Main.immediate).launch {
                // Without an owner the status is collected with no lifecycle, until the update
                // ends and cancels this job.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .collectEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, false, Dispatchers.Main.immediate, onStatus)
            }
        }
        return job
    }

    /**
     * Returns false at once when the port is missing. Otherwise it suspends on the deferred until
     * the observer or the second read callback completes it.
     */
    override suspend fun doUpdate(devicesProduct: PrinterDevice, versionName: String, filePath: String): Boolean {
        try {
            Timber.a("firmwareUpdateAsync:$devicesProduct, $filePath")
            val q5Port = PrinterPortManager.getInstanceLazy().q5Port
            if (q5Port != null) {
                Timber.a("firmwareUpdateAsync")
                scope = CompletableDeferred()
                // The first callback receives the file bytes. The second one ends the wait with
                // false so that await cannot hang.
                JsonFileManager.readFileAsByteArray(filePath, { data ->
                    Timber.a("开始升级，updatePrinter:$devicesProduct, $filePath")
                    observePrinterUpdateState()
                    val event = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.START, "开始升级")
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                        .postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, event, 0L)

                    // The return value is ignored. The outcome reaches doUpdate only through
                    // FirmwareUpdateStatus events.
                    q5Port.updateFirmware(versionName, data)
                }, {
                    scope.complete(false)
                })
                // 等待升级结果
                return scope.await()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.a("firmwareUpdateAsync,e:${Unit}")
            // An exception from the file read, the port or the event bus gives false.
            return false
        } finally {
            Timber.a("firmwareUpdateAsync,finally")
            // A finally block also runs when the awaiting coroutine is cancelled, so the observer
            // never outlives the update.
            job?.cancel()
        }
        return false
    }

    /**
     * Binds a job to a lifecycle: onDestroy cancels the job and, only when removeEvent is true,
     * clears the sticky FirmwareUpdateStatus event.
     */
    class JobCancelObserver(private val job: Job, private val removeEvent: Boolean) :
        DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.a("observeEvent,onDestroy:${LabelEvent.FirmwareUpdateStatus::class.java.name}")
            job.cancel()
            if (removeEvent) {
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .removeStickyEvent(LabelEvent.FirmwareUpdateStatus::class.java.name)
            }
        }
    }
}
