/*
 * Printer base class that checks the current printer's status before a print job and, if the
 * status passes, queues the job with DeliPrinterWorker. A blocking status posts a
 * LabelEvent.PrinterStatusChange on the application-scoped event bus instead of printing.
 * Connecting, firmware upgrade and standby settings are handed to DeliConnectService,
 * DeliUpdateService and the shared q5Port.
 */
package com.valvotra.app.label.printer.deli.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrintStatusListener
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterEventListener
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import unnamed.PrinterType
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getInstanceLazy

abstract class DeliPrinter(printerType: PrinterType, name: String, address: String) : PrinterDevice(printerType, name, address) {

    override fun queryStatus(): PrinterStatus = status

    override fun startPrint(context: Context, parameter: PrintParameters, printEvent: PrinterEventListener?) {
        // 做一些检查，如果检查不通过，就不打印直接返回

        // 检查状态

        if (!parameter.isLabelPosition) {
            // The status read here is the connect manager's current printer, not this instance,
            // and the checks run only for non-label-position jobs. With no current printer or no
            // status, printing goes ahead.
            PrinterConnectManager.getInstance().currentPrinter?.status?.let {
                if (it.isOverheated || it.isPaperCoverOpen || it.isPaperOut || it.isPaperJam) {
                    Timber.a("打印前发现打印机状态异常，进行提示，不执行打印任务. $it")
                    // This hardware-fault branch posts code 24 with a timestamp and zero delay,
                    // then drops the job.
                    val event = LabelEvent.PrinterStatusChange(it, 24, System.currentTimeMillis())
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                        .postEvent(LabelEvent.PrinterStatusChange::class.java.name, event, 0L)
                    return
                }

                // Checked only after the hardware checks pass, so a printer with both kinds of
                // fault reports 24 and never 25.
                if (it.isPageUnauthorized || it.isPageUseUp) {
                    Timber.a("打印前发现打印机纸张状态异常，进行提示，不执行打印任务. $it")
                    val event = LabelEvent.PrinterStatusChange(it, 25, System.currentTimeMillis())
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                        .postEvent(LabelEvent.PrinterStatusChange::class.java.name, event, 0L)
                    return
                }
            }
        }

        // Label-position jobs reach this line directly, skipping every status check.
        DeliPrinterWorker.enqueuePrint(context, parameter)
    }

    override fun setPrintDensity(density: Int) {
        Timber.a("standByTimeSet:$density")
        val printerConnectManager = PrinterConnectManager.getInstance()
        // The value goes to the q5Port as the standby time and applySettings then commits it.
        // Nothing is sent unless the manager reports a connection and has a current printer.
        if (printerConnectManager.isConnected() && printerConnectManager.currentPrinter != null) {
            val q5Port = PrinterPortManager.getInstanceLazy()?.q5Port
            q5Port?.setStandbyTime(density)
            q5Port?.applySettings()
        }
    }

    override fun upgradeFirmware(versionName: String, filePath: String, printStatusListener: PrintStatusListener?, owner: LifecycleOwner?) {
        DeliUpdateService(owner).update(this, versionName, filePath, printStatusListener)
    }

    override fun setPrintListener(printStatusListener: PrintResultListener?, isReconnectDelete: Boolean) {
        // Each call starts a connection through a new DeliConnectService, passing on the listener
        // and the reconnect flag.
        DeliConnectService().connect(this, printStatusListener, isReconnectDelete)
    }
}
