/*
 * Represents a Q5 label printer. Printing is blocked when the connected printer reports a fault,
 * and otherwise handed to Q5PrinterWorker. Connecting goes through a new Q5ConnectService, and
 * firmware upgrades go through a new Q5UpdateService. Settings are written to the shared q5Port
 * only while a printer is connected. The label scale defaults to 0.8.
 */
package com.valvotra.app.label.printer.jrp.q5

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
import unnamed.PrinterType

class Q5Printer(
    name: String,
    address: String,
    private val scale: Float = 0.8f
) : PrinterDevice(PrinterType.NS_Q5, name, address) {

    /**
     * 执行打印任务
     * 1. 检查打印机状态，如果状态异常，提示用户
     * 2. 执行打印任务
     * @param context 上下文
     * @param parameters 打印参数
     * @param listener 打印结果监听器
     */
    override fun startPrint(
        context: Context,
        parameters: PrintParameters,
        listener: PrinterEventListener?
    ) {
        // Status comes from the connection manager's current printer, not from this instance; with
        // no current printer or no status, both checks are skipped and printing starts.
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        val status = currentPrinter?.status
        if (null != status) {
            // Any one hardware flag stops the print: a PrinterStatusChange event carrying the
            // status, code 13 and the current time is posted with no delay, and the worker is not
            // started.
            if (status.isOverheated || status.isPaperCoverOpen || status.isPaperOut ||
                status.isPaperJam
            ) {
                Timber.d("打印前发现打印机状态异常，进行提示，不执行打印任务. ${status}")
                ApplicationScopeViewModelProvider.getApplicationViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.PrinterStatusChange::class.java.name,
                        LabelEvent.PrinterStatusChange(
                            status,
                            13,
                            System.currentTimeMillis()
                        ),
                        0L
                    )
                return
            }
            // Checked only after the hardware flags, so a printer that is both jammed and out of
            // pages reports code 13, not 14.
            if (status.isPageUnauthorized || status.isPageUseUp) {
                Timber.d("打印前发现打印机纸张状态异常，进行提示，不执行打印任务. ${status}")
                ApplicationScopeViewModelProvider.getApplicationViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.PrinterStatusChange::class.java.name,
                        LabelEvent.PrinterStatusChange(
                            status,
                            14,
                            System.currentTimeMillis()
                        ),
                        0L
                    )
                return
            }
        }

        // Reached only when the status is null or none of the six flags is set.
        Q5PrinterWorker.start(context, parameters)
    }


    override fun setPrintDensity(density: Int) {
        // The standby time is only sent while connected; applySettings follows setStandbyTime so
        // the new value is pushed to the port.
        if (PrinterConnectManager.instance.isConnected() && PrinterConnectManager.instance.currentPrinter != null) {
            PrinterPortManager.instance.q5Port?.let {
                it.setStandbyTime(density)
                it.applySettings()
            }
        }
    }

    /**
     * 通过连接服务连接打印机
     * @param listener 打印结果监听器
     */
    override fun setPrintListener(listener: PrintResultListener?, reconnect: Boolean) {
        // Each call builds a new connect service and passes it this device, the listener and the
        // reconnect flag.
        Q5ConnectService().connect(this,listener, reconnect)
    }

    /**
     * 更新固件
     * @param versionName 固件版本号
     * @param filePath 固件文件地址
     * @param listener 打印状态监听器
     */
    override fun upgradeFirmware(
        versionName: String,
        filePath: String,
        listener: PrintStatusListener?,
        owner: LifecycleOwner?
    ) {
        // The owner may be null; the update service then collects status events without a
        // lifecycle.
        Q5UpdateService(owner).update(this ,versionName, filePath, listener)
    }

    override fun queryStatus(): PrinterStatus {
        // Returns this device's own status, which can differ from the current-printer status that
        // startPrint checks.
        return this.status
    }

    override fun getLabelScale(): Float {
        return scale
    }
}
