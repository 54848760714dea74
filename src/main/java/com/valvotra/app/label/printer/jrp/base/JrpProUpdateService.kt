/*
 * Runs a firmware upgrade on the shared q5Port and turns its event-driven outcome into a suspend
 * result. doUpdate resets a CompletableDeferred and reads the firmware file. With the bytes, it
 * starts observing FirmwareUpdateStatus events on the main thread, posts a START event and hands
 * the bytes to the port. A SUCCEED or FAIL event completes the deferred with true or false, and
 * doUpdate awaits and returns that value. A file read failure completes it with false. The
 * observer is cancelled on an outcome, on lifecycle destroy and when doUpdate exits.
 */
package com.valvotra.app.label.printer.jrp.base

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

class JrpProUpdateService(val lifecycleOwner: LifecycleOwner?) : BaseUpdateService() {
    /**
     * Only the first complete call on a deferred takes effect, so later status events cannot
     * change a result already delivered.
     */
    private var resultDeferred = CompletableDeferred<Boolean>()
    /**
     * Set from the posted main-thread block and cancelled by the outcome handlers and by
     * doUpdate's finally block.
     */
    private var job: Job? = null
    private fun observePrinterUpdateState(): Job? {
        Timber.d("observePrinterUpdateState:"+lifecycleOwner)
        var job2: Job? = null
        val mainHandler = Handler(Looper.getMainLooper())
        // Handler.post enqueues the block, so registration happens later and job2 may still be
        // null when it is returned; the job field is what gets cancelled.
        mainHandler.post {
            if (lifecycleOwner != null) {
                val viewModel = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                val key = LabelEvent.FirmwareUpdateStatus::class.java!!.getName()
                // Handlers run on Main.immediate while the owner is at least STARTED.
                val registration = viewModel.observeEvent<LabelEvent.FirmwareUpdateStatus>(
                    lifecycleOwner = lifecycleOwner,
                    eventName = key,
                    minActiveState = Lifecycle.State.STARTED,
                    dispatcher = Dispatchers.Main.immediate,
                    isSticky = false,
                    onReceived = { info ->
                        Timber.d("FlowEventBus,固件升级中的各种状态,1111info:" + info.status + ",  " + info.messageText)
                        when (info.status) {
                            // START is the event doUpdate posts itself, so it needs no action
                            // here.
                            FirmwareUpdateState.START -> {
                            }

                            FirmwareUpdateState.SUCCEED -> {
                                // This resumes doUpdate's await with true; the observer is then
                                // cancelled because one outcome is enough.
                                resultDeferred.complete(true)
                                job?.cancel()
                            }

                            FirmwareUpdateState.FAIL -> {
                                resultDeferred.complete(false)
                                job?.cancel()
                            }
                            else -> {}
                        }
                    })
                // 绑定生命周期，界面销毁自动取消
                lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        Timber.d("observeEvent,onDestroy:"+LabelEvent.FirmwareUpdateStatus::class.java.name)
                        // Stops delivery when the owner is destroyed, even if no outcome has
                        // arrived.
                        registration.cancel()
                        if (false) {
                            val viewModel = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                            val key = LabelEvent.FirmwareUpdateStatus::class.java!!.getName()
                            viewModel.removeStickyEvent(key)
                        }
                    }
                })
                job2=registration
                job = registration
            }

        }
        return job2
    }

    /**
     * Returns false when there is no port or an exception is thrown; otherwise it suspends until
     * resultDeferred is completed.
     */
    override suspend fun doUpdate(devicesProduct: PrinterDevice, versionName: String, filePath: String): Boolean {
        try {
            Timber.d("firmwareUpdateAsync:"+devicesProduct+", "+filePath)
            val printer = PrinterPortManager.instance.q5Port

                if (printer != null) {
                    Timber.d("firmwareUpdateAsync")
                    // The deferred must be fresh before the read starts because the failure
                    // callback completes it.
                    resultDeferred = CompletableDeferred()
                    JsonFileManager.readFileAsByteArray(
                        filePath,
                        { byteArray ->
                            Timber.d("开始升级，updatePrinter:"+devicesProduct+", "+filePath)
                            // Observation is requested before START is posted and the upgrade
                            // begins, so a later SUCCEED or FAIL can be received.
                            observePrinterUpdateState()
                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                                .postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.START, "开始升级"), 0L)


                            // doUpdate takes its outcome from status events, not from this return
                            // value.
                            val result = printer.updateFirmware(versionName, byteArray)
                            result


                        },
                        {
                            // A failed file read ends the wait with false.
                            resultDeferred.complete(false)
                        })

                    return resultDeferred.await()
                }
            return false

        }catch (e: Exception){
            Timber.d("firmwareUpdateAsync,e:" + e.printStackTrace())
            return false
        }finally {
            Timber.d("firmwareUpdateAsync,finally")
            // Runs on every exit from doUpdate, so the registration stored in job does not keep
            // observing after the update ends.
            job?.cancel()
        }

    }

}
