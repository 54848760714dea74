/*
 * Describes a label printer by its type, name, address and a mutable status, and leaves printing,
 * density, firmware upgrade, listener wiring, label scale and status queries to subclasses. The
 * concrete helpers only compare printerType against fixed sets of PrinterType values, so model
 * grouping and icon choice are settled here without any device I/O. The connection and upgrade
 * callbacks log the device and forward the event to the shared PrinterConnectManager and
 * PrinterUpdateManager instances, which is how a subclass reports progress to the rest of the app.
 */
package com.valvotra.app.label.printer.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.label.R
import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrintStatusListener
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterEventListener
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.printer.PrinterUpdateManager
import com.valvotra.app.label.printer.model.PrintParameters
import timber.log.Timber
import unnamed.PrinterType

/**
 * 抽象的打印机设备类
 */
abstract class PrinterDevice(
    /** 打印机类型 */
    val printerType: PrinterType,
    /** 打印机名称 */
    val name: String,
    /** 打印机设备地址 */
    val address: String
) {
    // 打印机状态信息
    var status = PrinterStatus()

    abstract fun setPrintDensity(density: Int)

    abstract fun startPrint(
        context: Context,
        parameters: PrintParameters,
        listener: PrinterEventListener?
    )

    abstract fun upgradeFirmware(
        displayPath: String,
        printPath: String,
        listener: PrintStatusListener?,
        lifecycleOwner: LifecycleOwner?
    )

    /**
     * 设置当前打印机的打印状态监听
     * @param listener 需要设置的监听
     */
    abstract fun setPrintListener(listener: PrintResultListener?, isPersistent: Boolean)

    abstract fun getLabelScale(): Float

    /**
     * 查询打印机状态信息
     * @return [PrinterStatus]实例
     */
    abstract fun queryStatus(): PrinterStatus

    /**
     * Returns true for NS_Q5, NS_Q20, NS_Q15, NS_Q70, NS_Q80, NS_Q10, NS_Q10PRO, NS_Q13PRO,
     * NS_HY301, the three _S models, TMY_Q1A_S, NS_Q1A_SS and NS_GE230; NS_Q1, NS_Q2, NS_Q3,
     * TMY_Q1A and any other type give false.
     */
    fun isSupportedModel(): Boolean {
        val hasPermission = (isQ5OrQ20Series()
                || printerType == PrinterType.NS_Q10
                || printerType == PrinterType.NS_Q10PRO
                || printerType == PrinterType.NS_Q13PRO
                || printerType == PrinterType.NS_HY301
                || printerType == PrinterType.NS_Q1_S
                || printerType == PrinterType.NS_Q2_S
                || printerType == PrinterType.NS_Q3_S
                || isTmyQ1aSmall()
                || isQ1aSsOrGe230())
        return hasPermission
    }

    /**
     * Gives false for every device whatever its type, and subclasses cannot change that because
     * the function is not open.
     */
    fun isWifiOnly(): Boolean =false
    override fun toString(): String =
        "BaseDevicesProduct{name='$name', address='$address', printerType=$printerType}"

    /**
     * Several models share a drawable: NS_Q15, NS_Q70 and NS_Q80 reuse the Q20 icon, NS_Q13PRO the
     * Q10 Pro icon, each _S model its plain Q1/Q2/Q3 icon, and all three Q1A types dev_q1a; any
     * type not listed falls back to dev_printer_def.
     */
    fun getDeviceIcon(): Int {
        return when (printerType) {
            PrinterType.NS_Q1 -> R.drawable.dev_q1
            PrinterType.NS_Q2 -> R.drawable.dev_q2
            PrinterType.NS_Q3 -> R.drawable.dev_q3
            PrinterType.NS_Q5 -> R.drawable.dev_q5
            PrinterType.NS_Q20 -> R.drawable.dev_q20
            PrinterType.NS_Q15 -> R.drawable.dev_q20
            PrinterType.NS_Q70 -> R.drawable.dev_q20
            PrinterType.NS_Q80 -> R.drawable.dev_q20
            PrinterType.NS_Q10 -> R.drawable.dev_q10
            PrinterType.NS_Q10PRO -> R.drawable.dev_q10_pro
            PrinterType.NS_Q13PRO -> R.drawable.dev_q10_pro
            PrinterType.NS_HY301 -> R.drawable.dev_hy301
            PrinterType.NS_Q1_S -> R.drawable.dev_q1
            PrinterType.NS_Q2_S -> R.drawable.dev_q2
            PrinterType.NS_Q3_S -> R.drawable.dev_q3
            PrinterType.TMY_Q1A -> R.drawable.dev_q1a
            PrinterType.TMY_Q1A_S -> R.drawable.dev_q1a
            PrinterType.NS_Q1A_SS -> R.drawable.dev_q1a
            PrinterType.NS_GE230 -> R.drawable.dev_ge230
            else -> R.drawable.dev_printer_def
        }
    }

    /**
     * True only for NS_Q1A_SS and NS_GE230, the same set that isQ1aSsOrGe230 tests.
     */
    fun isSerialSupported() = printerType == PrinterType.NS_Q1A_SS || isGE230()

    fun isQ5OrQ20Series(): Boolean {
        return printerType == PrinterType.NS_Q5 ||
                printerType == PrinterType.NS_Q20 ||
                printerType == PrinterType.NS_Q15 ||
                printerType == PrinterType.NS_Q70 ||
                printerType == PrinterType.NS_Q80
    }

    /**
     * Same set as isQ5OrQ20Series without NS_Q5.
     */
    fun isQ20Series(): Boolean {
        return printerType == PrinterType.NS_Q20 ||
                printerType == PrinterType.NS_Q15 ||
                printerType == PrinterType.NS_Q70 || printerType == PrinterType.NS_Q80
    }

    /**
     * Covers NS_Q10 and NS_Q1_S but not NS_Q10PRO, NS_Q13PRO, NS_HY301, NS_Q2_S or NS_Q3_S, so it
     * does not contain isSmartSeries; every type it accepts is also accepted by isSupportedModel.
     */
    fun isQ5AndAbove(): Boolean {
        return printerType == PrinterType.NS_Q5 ||
                printerType == PrinterType.NS_Q20 ||
                printerType == PrinterType.NS_Q15 ||
                printerType == PrinterType.NS_Q70 ||
                printerType == PrinterType.NS_Q80 ||
                printerType == PrinterType.NS_Q10 ||
                printerType == PrinterType.NS_Q1_S ||
                isTmyQ1aSmall() ||
                printerType == PrinterType.NS_Q1A_SS ||
                isGE230()
    }

    /**
     * Groups NS_Q1_S with NS_Q10; NS_Q10PRO and NS_Q13PRO are not part of this set.
     */
    fun isQ10Series(): Boolean {
        return printerType == PrinterType.NS_Q10 ||
                printerType == PrinterType.NS_Q1_S
    }

    fun isQ1Series(): Boolean {
        return printerType == PrinterType.NS_Q1 ||
                printerType == PrinterType.NS_Q2 ||
                printerType == PrinterType.NS_Q3
    }

    /**
     * All seven types here are also accepted by isSupportedModel.
     */
    fun isSmartSeries(): Boolean {
        return printerType == PrinterType.NS_Q10 ||
                printerType == PrinterType.NS_Q10PRO ||
                printerType == PrinterType.NS_Q13PRO ||
                printerType == PrinterType.NS_HY301 ||
                printerType == PrinterType.NS_Q1_S ||
                printerType == PrinterType.NS_Q2_S ||
                printerType == PrinterType.NS_Q3_S
    }

    /**
     * isGe230Printer performs the identical check.
     */
    fun isGE230() = printerType == PrinterType.NS_GE230

    fun isQ2OrQ3Model() =
        printerType == PrinterType.NS_Q2 || printerType == PrinterType.NS_Q3

    /**
     * isTmyQ1aSeries tests the same single type, while isTmyQ1aFamily adds TMY_Q1A.
     */
    fun isTmyQ1aSmall() =
        printerType == PrinterType.TMY_Q1A_S

    fun isTmyQ1aFamily() =
        printerType == PrinterType.TMY_Q1A || printerType == PrinterType.TMY_Q1A_S

    fun isTmyQ1aSeries() = printerType == PrinterType.TMY_Q1A_S

    fun isQ1aSsOrGe230() = printerType == PrinterType.NS_Q1A_SS || isGE230()


    // 设备连接成功
    fun onConnectSuccess(isWifi: Boolean){
        Timber.d("${name},${address},连接成功, ${isWifi}")
        // Hands this device to the connect manager together with the transport flag; the failure
        // path below passes only the flag.
        PrinterConnectManager.instanceLazy.handleConnectSuccess(this,isWifi)
    }
    // 设备连接失败
    fun onConnectFailed(isWifi: Boolean){
        Timber.d("${name},${address},连接失败, ${isWifi}")
        PrinterConnectManager.instanceLazy.handleConnectFailure(isWifi)
    }

    // 设备升级中
    fun onUpgrading(){
        Timber.d("${name},${address},升级中")
        // Only the success path gives PrinterUpdateManager this device; the updating and failed
        // marks carry no device.
        PrinterUpdateManager.instanceLazy.markFirmwareUpdating()
    }

    // 设备升级成功
    fun onUpgradeSuccess(){
        Timber.d("固件升级成功:${name},${address}")
        PrinterUpdateManager.instanceLazy.markFirmwareUpdateSucceeded(this)
    }

    // 设备升级失败
    fun onUpgradeFailed(){
        Timber.d("固件升级失败:${name},${address}")
        PrinterUpdateManager.instanceLazy.markFirmwareUpdateFailed()
    }

    fun isGe230Printer(): Boolean =
        printerType == PrinterType.NS_GE230


}
