/*
 * Connects one family of label printers to the PrinterDevice contract by passing each operation to
 * a helper. Printing goes through a status check and then to TianMeiYiPrinterWorker, settings go
 * straight to the VsonPtBlue singleton, listening goes to a new TianMeiYiConnectService, and
 * firmware updates go to a new TianMeiYiUpdateService. The status check and the settings guard
 * both read the printer held by PrinterConnectManager, not this instance.
 */
package com.valvotra.app.label.printer.tianmeiyi.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrintStatusListener
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterEventListener
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.pritarel.ptlib.printer.VsonPtBlue
import app.label.event.LabelEvent
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import unnamed.PrinterType

abstract class TianMeiYiPrinter (printerType: PrinterType, name: String, address: String) : PrinterDevice(
    printerType, name, address
) {

    override fun startPrint(
        context: Context,
        parameters: PrintParameters,
        printerEventListener: PrinterEventListener?
    ) {
        // Reads the connection manager's current printer, not this device. When no printer is
        // current, status is null and the job is enqueued without any check.
        val status = PrinterConnectManager.instance.currentPrinter?.status
        if(status != null && (status.isOverheated || status.isPaperCoverOpen || status.isPaperOut || status.isPageUnauthorized || status.isPageUseUp )){
            Timber.a("打印前发现打印机状态异常，进行提示，不执行打印任务. $status")
            // Any one of the five flags blocks the job. A PrinterStatusChange event carrying the
            // status, code 15 and the current time is posted with zero delay, and nothing is
            // enqueued.
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStatusChange::class.java.name,
                LabelEvent.PrinterStatusChange(status,15,System.currentTimeMillis()), 0L)
        }else{
            TianMeiYiPrinterWorker.enqueue(context,parameters)
        }

    }

    override fun setPrintDensity(density: Int) {
        Timber.a("standByTimeSet:" + density)
        // Both guards must pass, so shutTime changes only after the command has actually been
        // sent.
        if (VsonPtBlue.getInstance().isConnected()) {
            val currentPrinter = PrinterConnectManager.instance.currentPrinter
            if (currentPrinter != null) {
                // The standby time is sent with sendCommandB5 and then stored as shutTime.
                VsonPtBlue.getInstance()
                    .sendCommandB5(
                        density,
                        0
                    )
                currentPrinter.status.shutTime = density
            }
        }
    }

    override fun setPrintListener(
        printListener: PrintResultListener?,
        isEnable: Boolean
    ) {
        // Each call builds a new connect service and hands it this device, so no service instance
        // is kept between calls.
        val feiYinConnectService = TianMeiYiConnectService()
        feiYinConnectService.connect(this, printListener,isEnable)
    }

    override fun upgradeFirmware(
        versionName: String,
        filePath: String,
        statusListener: PrintStatusListener?,
        lifecycleOwner: LifecycleOwner?
    ) {
        TianMeiYiUpdateService().update(this, versionName, filePath, statusListener)
    }

    override fun queryStatus(): PrinterStatus {
        // Returns the inherited status field as it is, without querying the hardware.
        return status
    }
}
