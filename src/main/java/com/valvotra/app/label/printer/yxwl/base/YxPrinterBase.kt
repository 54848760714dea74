/*
 * Gives this printer family its print, connect, settings and firmware operations by delegating to
 * other classes. Printing first reads the status of PrinterConnectManager's current printer. If
 * that status shows a fault, it posts a status-change event and stops; otherwise YxPrinterWorker
 * queues the job. Connection and upgrade build a fresh service per call, while settings go to the
 * shared YxESCPrinter instance.
 */
package com.valvotra.app.label.printer.yxwl.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrintStatusListener
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterEventListener
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import timber.log.Timber
import unnamed.PrinterType
import com.valvotra.app.label.printer.getInstance

internal abstract class YxPrinterBase(
    printerType: PrinterType, name: String, address: String
) : PrinterDevice(printerType, name, address) {

    override fun startPrint(context: Context, parameters: PrintParameters, listener: PrinterEventListener?) {
        // The status checked belongs to the manager's current printer, not necessarily this
        // object; with no current printer it is null, both checks are skipped and the job is
        // queued.
        val newStatus = PrinterConnectManager.getInstance().currentPrinter?.status

        newStatus?.apply {
            // Hardware faults are tested first, so a printer that is both jammed and out of
            // authorized pages posts only code 20.
            if (this.isOverheated || this.isPaperCoverOpen || this.isPaperOut || this.isPaperJam) {
                Timber.d("打印前发现打印机状态异常，进行提示，不执行打印任务. $this")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                    LabelEvent.PrinterStatusChange::class.java.name,
                    LabelEvent.PrinterStatusChange(
                        this, 20, System.currentTimeMillis()
                    ),
                    0L
                )
                return
            }
            // Paper-state problems are reported with code 21, kept apart from the hardware faults
            // above.
            if (isPageUnauthorized || isPageUseUp){
                Timber.d("打印前发现打印机纸张状态异常，进行提示，不执行打印任务. $this")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                    LabelEvent.PrinterStatusChange::class.java.name,
                    LabelEvent.PrinterStatusChange(
                        this, 21, System.currentTimeMillis()
                    ),
                    0L
                )
                return
            }

        }

        // Printing runs through the worker queue rather than inside this call.
        YxPrinterWorker.enqueue(context, parameters)
    }

    override fun setPrintListener(listener: PrintResultListener?, autoReconnect: Boolean) {
        // Creates a new YxConnectService on every call.
        YxConnectService().connect(this, listener, autoReconnect)
    }

    override fun setPrintDensity(density: Int) {
        // Only applied while connected with a current printer; otherwise the call does nothing.
        // The value is the standby time; label info is queried again after setting.
        if (PrinterConnectManager.instance.isConnected()
            && PrinterConnectManager.getInstance().currentPrinter != null){
            YxESCPrinter.instance.applySettings(density)
            YxESCPrinter.instance.queryLabelInfo()
        }
    }

    override fun queryStatus(): PrinterStatus {
        // Returns the status held by PrinterDevice without querying the hardware.
        return status
    }

    override fun upgradeFirmware(versionName: String, filePath: String, listener: PrintStatusListener?, lifecycleOwner: LifecycleOwner?) {
        YxUpdateService(lifecycleOwner).update(this, versionName, filePath, listener)
    }
}
