/*
 * Base class for JRP Pro printer models. It checks the current printer's status before a print job
 * is queued on JrpProPrinterWorker. On a fault it posts a PrinterStatusChange event on the
 * app-wide EventBusCore instead of queuing the job. Connecting goes to JrpProConnectService and
 * firmware upgrades go to JrpProUpdateService. Standby time is written straight to the shared
 * q5Port. Subclasses supply the printer type, name and address.
 */
package com.valvotra.app.label.printer.jrp.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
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
import timber.log.Timber
import unnamed.PrinterType
import com.valvotra.app.label.printer.getCurrentPrinter

abstract class JrpProPrinter(printerType: PrinterType, name: String, address: String)
    : PrinterDevice (printerType, name, address) {
    override fun startPrint(context: Context, printParameters: PrintParameters, listener: PrinterEventListener?) {
        //打印前再次检查当前打印机是否可以打印。
        val status = PrinterConnectManager.instance.getCurrentPrinter()?.status
        // A null status, for example when there is no current printer, skips every check and the
        // job is still queued.
        if (status != null) {
            // Hardware faults are checked first, so an open cover together with used-up paper
            // posts code 22, not 23.
            if (status.isOverheated || status.isPaperCoverOpen || status.isPaperOut
                || status.isPaperJam
            ) {
                // 打印机覆盖等异常，不进行任务安排
                Timber.d("打印前发现打印机状态异常，进行提示，不执行打印任务. $status")
                // The event is keyed by the event class name and posted with zero delay; code 22
                // sets this case apart from the paper-state case's 23.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.PrinterStatusChange::class.java.name, LabelEvent.PrinterStatusChange(status, 22, System.currentTimeMillis()), 0L)
                return
            } else if (status.isPageUnauthorized || status.isPageUseUp) {
                // 纸张没有授权或者用完 不进行打印安排任务
                Timber.d("打印前发现打印机纸张状态异常，进行提示，不执行打印任务. $status")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.PrinterStatusChange::class.java.name, LabelEvent.PrinterStatusChange(status, 23, System.currentTimeMillis()), 0L)
                return
            }
        }
        // The job is queued for the worker rather than printed on the calling thread.
        JrpProPrinterWorker.enqueuePrint(context, printParameters)


    }

    /**
     * The value goes to the port as the standby time, and only when the manager reports a
     * connection, a current printer exists and the port is present; otherwise the call is silently
     * ignored.
     */
    override fun setPrintDensity(value: Int) {
        if (!PrinterConnectManager.instance.isConnected()) {
            return
        }
        if (PrinterConnectManager.instance.getCurrentPrinter() == null) {
            return
        }
        val printer = PrinterPortManager.instance.q5Port ?: return
        printer.setStandbyTime(value)
        // applySettings makes the printer keep the standby time.
        printer.applySettings()
    }

    override fun setPrintListener(listener: PrintResultListener?, reconnect: Boolean) {
        // Each call builds a new JrpProConnectService for this device and passes the listener and
        // reconnect flag through.
        JrpProConnectService().connect(this, listener,reconnect)
    }

    override fun upgradeFirmware(
        versionName: String,
        filePath: String,
        listener: PrintStatusListener?,
        lifecycleOwner:LifecycleOwner?
    ) {
        // A new update service is built for each call, holding lifecycleOwner so its status
        // observer can be bound to that lifecycle.
        JrpProUpdateService(lifecycleOwner).update(this, versionName, filePath, listener)

    }

    /**
     * Returns the inherited status property as it is.
     */
    override fun queryStatus(): PrinterStatus {
        return status
    }
}
