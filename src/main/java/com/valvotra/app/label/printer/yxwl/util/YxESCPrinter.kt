/*
 * A singleton printer built on BasePrinter's channel. It connects by Bluetooth address, sends
 * queries and settings, and runs multi-page print jobs. printPage stores count, gap and startLine
 * and calls printNext. Each printNext decrements count, builds a job on the session tied to
 * dataListener and submits it. The reply reaches onBeanReceived, which either calls printNext
 * again while count is above zero or clears the buffer and reports 0. Failures clear the buffer,
 * zero count and report 1. Each job prints the image registered as imgName, the name printImage
 * uses.
 */
package com.valvotra.app.label.printer.yxwl.util

import android.graphics.Bitmap
import com.valvotra.app.label.utils.YxUtil
import com.valvotra.app.label.utils.toHex
import core.CommandRequest
import core.PrinterSession
import listener.UpdateListener
import model.DeviceInfo
import model.ImageData
import model.ReceivedData
import timber.log.Timber

class YxESCPrinter private constructor() : BasePrinter() {

    companion object {
        /**
         * Lazy singleton; BasePrinter's raw-status branch reaches the printer through this
         * instance.
         */
        val instance: YxESCPrinter by lazy { YxESCPrinter() }
    }

    /**
     * Print session helper taken from the printer channel.
     */
    val helper: PrinterSession
        get() = printer.helper

    /**
     * gap if true, gap mode otherwise black mark mode
     */
    var gap: Boolean = false

    /**
     * Progress ticks are wrapped as onProgress replies and passed to dispatch, which maps them to
     * onPageProgress. A result is forwarded only when its status is -1.
     */
    fun updateFirmware(version: String, bytes: ByteArray) {
        Timber.d("firmwareOverTheAir,version:$version,bytes:${bytes.size}")
        val request =
            CommandRequest.firmwareUpdate("UPDATE_OTA_YXWL_1_YC3121", bytes)
        printer.sendCommand(request, "", false, object : UpdateListener {
            override fun onResult(bean: ReceivedData) {
                if (bean.status == -1) {
                    bean.type = "onProgress"
                    dispatch(bean)
                }
            }

            override fun onProgress(i: Int) {
                val item = ReceivedData()
                item.status = i
                item.type = "onProgress"
                dispatch(item)
            }
        })
    }

    /**
     * This and the other queries pass channelListener, so their replies are handled by dispatch,
     * not onBeanReceived.
     */
    fun requestStatus() {
        printer.sendCommand(CommandRequest.queryStatus(), null, false, channelListener)
    }


    /**
     * print page
     * @param count print count
     * @param gap true for gap mode, false for black mark mode
     * @param density start line, fed before the image on Q1A_ printers in gap mode
     * @param checkBattery first page; in gap mode the paper is backed off first
     * @param checkBlackMark last page; in gap mode the paper is fed out after it
     */
    fun printPage(
        count: Int,
        gap: Boolean,
        density: Int = 0,
        checkBattery: Boolean = true,
        checkBlackMark: Boolean = false
    ) {
        // Returns when not connected, leaving count and gap unchanged. For a count of 3, the first
        // page starts here and the other two are started from onBeanReceived.
        if (!isConnected) return
        this.count = count
        this.gap = gap
        startLine = density
        printNext(checkBattery, checkBlackMark)
    }

    fun queryDeviceInfo() {
        printer.sendCommand(CommandRequest.queryDeviceInfo(), null, false, channelListener)
    }

    fun queryPaperState() {
        printer.sendCommand(CommandRequest.queryPaperState(), null, false, channelListener)
    }

    fun queryShutTime() {
        printer.sendCommand(CommandRequest.queryShutTime(), null, false, channelListener)
    }

    fun queryDeviceStatus() {
        printer.sendCommand(CommandRequest.queryDeviceStatus(), null, false, channelListener)
    }

    fun queryBattery() {
        printer.sendCommand(CommandRequest.queryBattery(), null, false, channelListener)
    }

    fun queryRfidInfo() {
        Timber.d("初始化信息查询，queryRFIDInfo")
        printer.sendCommand(CommandRequest.queryRfidInfo(), null, false, channelListener)
    }

    fun calibrate() {
        printer.sendCommand(CommandRequest.calibrate(), null, false, channelListener)
    }

    fun queryLabelInfo() {
        printer.sendCommand(CommandRequest.queryLabelInfo(), null, false, channelListener)
    }

    /**
     * print bitmap
     */
    fun printImage(width: Int, bitmap: Bitmap) {
        val imageData = ImageData("imgName", bitmap)
        helper.addImage(width, imageData)
    }

    /**
     * Adds the bitmap with width 128.
     */
    fun printBitmap(bitmap: Bitmap) {
        printImage(128, bitmap)
    }

    /**
     *  set density
     */
    fun setDensity(density: Int) {
        printer.sendCommand(CommandRequest.setDensity(density), null, false, channelListener)
    }

    /**
     * The shut time is written between the begin and end settings commands using writeCommand with
     * no listener, unlike the queries.
     */
    fun applySettings(shutTime: Int) {
        printer.writeCommand(CommandRequest.beginSettings(), false)
        printer.writeCommand(CommandRequest.setShutTime(shutTime), false)
        printer.writeCommand(CommandRequest.endSettings(), false)
    }

    /**
     * reset default value
     */
    fun resetSettings() {
        printer.writeCommand(CommandRequest.beginSettings(), false)
        printer.writeCommand(CommandRequest.resetDefaults(), false)
        printer.writeCommand(CommandRequest.endSettings(), false)
    }

    /**
     * set print speed
     */
    fun setPrintSpeed(speed: Int) {
        printer.sendCommand(CommandRequest.setPrintSpeed(speed), null, false, channelListener)
    }

    /**
     * Handles the print responses and continues with the next page.
     */
    override fun onBeanReceived(bean: ReceivedData) {
        try {
            Timber.d("打印机状态回调>> type:${bean.type},ststus:${bean.status},  msg:${bean.msg}")
            // An ERROR reply stops the job: the buffer is cleared, count drops to 0 and code 1 is
            // reported.
            if (YxUtil.equalsIgnoreCase(bean.type, "ERROR")) {
                clearPrintBuffer(8)
                notifyProgress(1)
                return
            }
            // Only PRINT_IMG replies drive the job; any other type is ignored here.
            if (!YxUtil.equalsIgnoreCase(bean.type, "PRINT_IMG")) {
                return
            }
            if (bean.status == -2) {
                clearPrintBuffer(2)
                notifyProgress(1)
                return
            }

            // A reply with no payload returns without continuing or stopping the job.
            val beanString = bean.data?.toHex()
                ?: return

            Timber.d("打印机状态回调2>> type:${bean.type},  msg:${bean.msg}, bean:${beanString}")
            // Outside mode 1, the page counts as printed when the bytes 'O' and 'K' appear next to
            // each other anywhere in the payload.
            val print_ok = if (mode != 1) {
                var tmpPrintOk = false
                for (i in 0 until bean.data!!.size - 1) {
                    if (bean.data!![i] == 'O'.code.toByte()
                        && bean.data!![i + 1] == 'K'.code.toByte()
                    ) {
                        tmpPrintOk = true
                        break
                    }
                }
                tmpPrintOk
            } else {
                // Mode 1 treats a one-byte reply other than 0xAA, or a three-byte reply whose last
                // byte is not 0xAA, as a failure; payloads of any other length pass.
                if (bean.data!!.size == 1 && bean.data!![0] != 0xaa.toByte()) {
                    clearPrintBuffer(3)
                    notifyProgress(1)
                    return

                } else if (bean.data!!.size == 3 && bean.data!![2] != 0xaa.toByte()) {
                    clearPrintBuffer(10)
                    notifyProgress(1)
                    return
                }
                true
            }
            if (!print_ok) {
                clearPrintBuffer(3)
                notifyProgress(1)
                return
            }

            Timber.d("nextPrint,count = $count")
            // count was already decremented in printNext, so a count of 1 here means the next page
            // is the last and gets the last-page flag.
            if (count > 0) {
                printNext(false, count == 1)
            } else {
                clearPrintBuffer(5)
                notifyProgress(0)
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * clear print buffer
     */
    fun clearPrintBuffer(msg: Int) {
        Timber.d("clearPrintBuffer 停止打印 count = ${count}, type:${msg}")
        // When disconnected it returns before resetting count, so count keeps its value.
        if (!isConnected) return
        helper.clearBuffer()
        count = 0
    }


    /**
     * connect ble
     */
    fun connect(address: String) {
        Timber.d("connect:$address")
        // A blank address is reported through connectListener.onFailed, which reaches the callback
        // as onBatteryLevel(1).
        if (YxUtil.isSpace(address)) {
            connectListener.onFailed("连接失败：传入的蓝牙MAC不能为空")
            return
        }
        val item = DeviceInfo.create(address)
        Timber.d("yxwl,item:${item.name}")
        // Any name beginning with "Q1A_" selects that model; every other name gets "A50_".
        if (item.name.startsWith("Q1A_")) {
            item.model = "Q1A_"
        } else {
            item.model = "A50_"
        }
        this.printer.connect(item)
    }

    /**
     * disconnect
     */
    fun disconnect() {
        this.printer.disconnect()
    }

    private fun printNext(checkBattery: Boolean, checkBlackMark: Boolean) {
        try {
            // Decremented before the job is built, so a count of 0 below marks the last page.
            count--
            Timber.d("nextPrint count = $count, startLine:$startLine,isGap:$gap, isFirst:$checkBattery, isLast:$checkBlackMark")
            // Gap mode follows the paper flag that printPage was given, unless mode is 1.
            gap = gap && mode != 1
            // Each page gets a new job tied to dataListener, so its replies go to onBeanReceived.
            val createPrinter = helper.newPrintJob(dataListener)
            // initPrint reset
            createPrinter.initPrint()
            if (gap) {
                // The back-off runs only on the first page and only in gap mode.
                if (checkBattery) {
                    Timber.d("backoffPaper 退纸")
                    createPrinter.backoffPaper()
                }
            }

            // printLinedots
            if (gap) {
                val model = printer.getDevice().name
                // The pre-feed of startLine dots applies only to Q1A_ devices in gap mode and is
                // skipped when startLine is 0.
                if (model.startsWith("Q1A_")) {
                    if (startLine != 0) {
                        Timber.d("printLinedots 打印前走纸：$startLine")
                        createPrinter.printLinedots(startLine)
                    }
                }
            }

            // printBitmap
            createPrinter.printBitmap("imgName")
            if (gap) {
                // fixedPoint
                Timber.d("fixedPoint 定位")
                createPrinter.fixedPoint()
                // forwardPaper runs only after the last page, and only if the caller passed the
                // last-page flag.
                if (count == 0 && checkBlackMark) {
                    Timber.d("forwardPaper 出纸")
                    createPrinter.forwardPaper()
                }
            } else {
                // Without gap mode the feed after the image is fixed: 80 dots after the last page
                // and 40 between pages.
                if (count == 0) {
                    createPrinter.printLinedots(80)
                } else {
                    createPrinter.printLinedots(40)
                }
            }

            // print
            createPrinter.print()
            // A throw anywhere above is caught here, so no job is submitted and no progress is
            // reported.
            helper.submit(createPrinter)
        } catch (t: Throwable) {
        }
    }
}
