/*
 * Runs a firmware update on the current printer port and suspends until a firmware update event
 * reports success or failure. firmwareUpdateAsync resets a CompletableDeferred, reads the firmware
 * file, registers a main-thread FirmwareUpdateEvent observer, posts a START event and sends the
 * bytes to the port. The observer completes the deferred with true on SUCCEED or false on FAIL and
 * then cancels its subscription, while a file read failure completes it with false. The deferred
 * and the observer job are fields shared by every call.
 */
package com.valvotra.app.label.printer.aiyin.q5

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BasePrinter
import com.valvotra.app.label.printer.base.BaseUpdateService
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import events.printer.FirmwareUpdateEvent

class Q5UpdateService(val owner: LifecycleOwner?) : BaseUpdateService() {
    /**
     * Completed by the event observer or the read-failure callback and awaited by
     * firmwareUpdateAsync.
     */
    private var scope = CompletableDeferred<Boolean>()
    private var job: Job? = null
    private fun observePrinterUpdateState(): Job? {
        Timber.d("observePrinterUpdateState:${owner}")
        // Only assigned once the posted block has run on the main looper
        var eventJob: Job? = null

        // The observer is registered inside a block posted to the main looper, so it runs after
        // this method has returned.
        Handler(Looper.getMainLooper()).post {
            eventJob = owner?.observeEvent<FirmwareUpdateEvent>(
                Dispatchers.Main.immediate, Lifecycle.State.STARTED, false
            ) {
                Timber.d("FlowEventBus,固件升级中的各种状态,1111info:${it.state},  ${it.message}")
                when(it.state){
                    FirmwareUpdateState.SUCCEED -> {
                        // Only the first completion counts; later events leave the result
                        // unchanged.
                        scope.complete(true)
                        job?.cancel()
                    }
                    FirmwareUpdateState.FAIL -> {
                        scope.complete(false)
                        job?.cancel()
                    }
                    else -> {

                    }
                }
            }
            // Stored so the SUCCEED/FAIL branches and firmwareUpdateAsync's finally block can
            // cancel the subscription.
            job = eventJob
        }

        return eventJob
    }
    override suspend fun firmwareUpdateAsync(
        devicesProduct: BasePrinter,
        versionName: String,
        filePath: String,
    ): Boolean {
        return try {
            Timber.d("firmwareUpdateAsync:$devicesProduct, $filePath")
            val printerPort = PrinterPortManager.instance.getCurrentPort()
            if (printerPort == null) return false
            Timber.d("firmwareUpdateAsync")
            // A fresh deferred per call keeps an earlier completed result from being returned
            // straight away.
            scope = CompletableDeferred()
            JsonFileManager.readFileAsByteArray(filePath, { fileData ->
                    Timber.d("开始升级，updatePrinter:${devicesProduct}, $filePath")
                    observePrinterUpdateState()
                    ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).postEvent(
                        FirmwareUpdateEvent::class.java.name,
                        FirmwareUpdateEvent(FirmwareUpdateState.START, "开始升级"),
                        0L
                    )
                    printerPort.updateFirmware(versionName, fileData)
                }, {
                    // A failed file read ends the wait with false.
                    scope.complete(false)
                })
            // Suspends with no timeout until an event or a read failure completes the deferred.
            scope.await()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("firmwareUpdateAsync,e:$Unit")
            false
        } finally {
            Timber.d("firmwareUpdateAsync,finally")
            // Runs on every exit, including the no-port return and exceptions.
            job?.cancel()
        }
    }
}
