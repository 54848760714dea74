/*
 * Base device class for AiYin printers. It sends print, standby-time, connect and firmware-update
 * requests to shared singletons and to per-call service objects. Printing first checks the current
 * printer's status, unless the job is label positioning, and only then hands the job to
 * AiYinPrinterWorker. Connecting and updating each build a new service instance on every call. The
 * status query returns the status object this device holds.
 */
package com.valvotra.app.label.printer.aiyin.base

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
import com.valvotra.app.mvi.ext.a
import unnamed.PrinterType
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getInstanceLazy

abstract class AiYinPrinter(printerType: PrinterType, name: String, address: String) :
    PrinterDevice(
        printerType, name, address
    ) {
    override fun startPrint(
        context: Context, parameters: PrintParameters,
        messageListener: PrinterEventListener?
    ) {
        /**
         * 非标签定位时，若打印机状态异常，只发送提示事件，不执行打印任务
         */
        if (!parameters.isLabelPosition) {
            // The check reads the status of PrinterConnectManager's current printer, not this
            // object's own status. With no current printer, or a null status, printing goes ahead.
            PrinterConnectManager.getInstance().currentPrinter?.let { currentPrinter ->
                currentPrinter.status?.let { status ->
                    if (status.isOverheated || status.isPaperCoverOpen || status.isPaperOut) {
                        Timber.a("打印前发现打印机状态异常，进行提示，不执行打印任务. $status")
                        //发送打印失败事件用于提示，并不触发打印提交队列
                        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                            .postEvent(
                                LabelEvent.PrinterStatusChange::class.java.name,
                                LabelEvent.PrinterStatusChange(status, 12, System.currentTimeMillis()),
                                0L
                            )
                        // Returning here skips AiYinPrinterWorker.start, so no job is queued. The
                        // posted event is the only signal of this outcome.
                        return
                    }
                }
            }
        }
        // Label-position jobs always reach this point, whatever the printer status.
        AiYinPrinterWorker.start(context, parameters)
    }

    override fun setPrintDensity(i: Int) {
        Timber.a("standByTimeSet:$i")
        // Does nothing unless a printer is connected and a current printer exists. If the AiYin
        // port is null, the port call is skipped, but shutTime is still updated and the event is
        // still posted.
        if (PrinterConnectManager.instance.isConnected()) {
            val connectedDevice =
                PrinterConnectManager.getInstance().currentPrinter
            if (connectedDevice != null) {
                PrinterPortManager.getInstanceLazy()?.aiYinPort?.setStandbyTime(i)
                connectedDevice.status.shutTime = i
                // The event carries the current time as its payload, so observers can refresh from
                // the updated shutTime.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.PrinterStateChange::class.java.getName(),
                        LabelEvent.PrinterStateChange(
                            System.currentTimeMillis().toString()
                        ),
                        0L
                    )
            }
        }
    }

    override fun setPrintListener(listener: PrintResultListener?, connect: Boolean) {
        // 连接
        AiYinConnectService().connect(this, listener, connect)
    }

    override fun upgradeFirmware(
        versionName: String,
        filePath: String,
        listener: PrintStatusListener?,
        fwType: LifecycleOwner?
    ) {
        // The update service checks the port connection itself and reports its progress through
        // bus events.
        AiYinUpdateService().update(this, versionName, filePath, listener)
    }

    override fun queryStatus(): PrinterStatus {
        return status
    }
}
