/*
 * Q20Printer is an AiYinPrinter of type NS_Q20. Before each print it checks the current printer's
 * last known status. A blocked job is reported as a PrinterStatusChange event on the
 * application-scoped EventBusCore, and a print that passes the checks goes to Q20PrinterWorker.
 * Density changes go to the shared q5Port, while connecting and firmware upgrades are passed to
 * Q20ConnectService and Q20UpdateService.
 */
package com.valvotra.app.label.printer.deli.q20

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrintStatusListener
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterEventListener
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.aiyin.base.AiYinPrinter
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber
import unnamed.PrinterType
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getInstanceLazy

class Q20Printer(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : AiYinPrinter(PrinterType.NS_Q20, name, address) {
    override fun startPrint(
        context: Context,
        parameters: PrintParameters,
        listener: PrinterEventListener?
    ) {
        // If there is no current printer or it has no status, both checks are skipped and the job
        // starts anyway.
        PrinterConnectManager.getInstance().currentPrinter?.status?.let { status ->
            if (status.isOverheated ||
                status.isPaperCoverOpen ||
                status.isPaperOut ||
                status.isPaperJam
            ) {
                //不执行
                Timber.d("打印前发现打印机状态异常，进行提示，不执行打印任务. $status")

                // The event is keyed by the event class name, carries the status, code 27 and the
                // current time, and is posted with a delay of 0L.
                ApplicationScopeViewModelProvider
                    .getViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.PrinterStatusChange::class.java.name,
                        LabelEvent.PrinterStatusChange(
                            status,
                            27,
                            System.currentTimeMillis()
                        ),
                        0L
                    )
                return
            }

            // The hardware checks above run first, so a printer that is both jammed and
            // page-used-up reports code 27, not 28.
            if (status.isPageUnauthorized ||
                status.isPageUseUp
            ) {
                //不执行
                Timber.d("打印前发现打印机纸张状态异常，进行提示，不执行打印任务. $status")

                ApplicationScopeViewModelProvider
                    .getViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.PrinterStatusChange::class.java.name,
                        LabelEvent.PrinterStatusChange(
                            status,
                            28,
                            System.currentTimeMillis()
                        ),
                        0L
                    )
                return
            }
        }
        // Reached only when the status is null or none of the six checked flags is set.
        Q20PrinterWorker.start(context, parameters)
    }


    /**
     * The density argument is passed unchanged as the standby time.
     */
    override fun setPrintDensity(density: Int) {
        // The standby time is sent only to a connected printer. Otherwise the call does nothing.
        if (PrinterConnectManager.instance.isConnected() &&
            PrinterConnectManager.getInstance().currentPrinter != null
        ) {
            // Even when connected, nothing is sent if the port manager has no q5Port.
            PrinterPortManager.getInstanceLazy()?.q5Port?.let {
                it.setStandbyTime(density)
                // setStandbyTime is always followed by applySettings.
                it.applySettings()
            }
        }
    }

    /**
     * Returns the constructor value, which is 0.8 unless the caller passes another scale.
     */
    override fun getLabelScale(): Float {
        return scale
    }

    override fun setPrintListener(
        listener: PrintResultListener?,
        connectedBluetooth: Boolean
    ) {
        // Each call builds a new Q20ConnectService and passes this printer as the device to
        // connect.
        Q20ConnectService().connect(this, listener, connectedBluetooth)
    }

    override fun upgradeFirmware(
        version: String,
        path: String,
        listener: PrintStatusListener?,
        owner: LifecycleOwner?
    ) {
        // Each upgrade uses a new Q20UpdateService bound to the given owner; with a null owner,
        // that service registers no status observer.
        Q20UpdateService(owner).update(this, version, path, listener)
    }
}
