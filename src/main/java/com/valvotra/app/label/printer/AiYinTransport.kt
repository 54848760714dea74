/*
 * Turns the SDK Transport's callbacks into updates to the app's printer state: connection events
 * reset or tear down the current printer, and each reply from the printer is decoded. A reply is
 * first tested as a finished print; otherwise manager.queryType, the kind of query last sent
 * through PrinterPortManager, picks how its bytes are read and which status field of the current
 * printer they fill. Results go out as events on the application-scoped EventBusCore. After a
 * reply that is not a finished print, the current printer is kept in PrinterState and its status
 * is persisted, so the order is always decode, post, then save.
 */
package com.valvotra.app.label.printer

import android.content.Context
import app.config.PrinterState
import app.label.event.LabelEvent.PrinterPrintState
import app.label.event.LabelEvent.PrinterStateChange
import app.label.event.LabelEvent.PrinterStatusChange
import com.ralbetor.sdk.Transport
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.encodeJson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Passes context and listener to the SDK Transport; manager is kept for its queryType, its
 * containsBytes search and as the scope that onConnected launches in.
 */
class AiYinTransport(context: Context, private val manager: PrinterPortManager, listener: PrinterStatusListener) :
    Transport(context, listener) {
    /**
     * Starts q5ConnectStatusReset(manager) in a coroutine launched from manager, so this callback
     * returns without waiting for the reset to finish.
     */
    override fun onConnected() {
        Timber.a("aiYinPort,onConnected")
        manager.launch {
            q5ConnectStatusReset(manager)
        }
    }

    /**
     * Only a current printer in the Q1 series is torn down here: the connected flag is cleared
     * first, then the printer is disconnected and its print history cleared; for any other
     * printer, or none, no state changes.
     */
    override fun onDisConnected() {
        Timber.a("aiYinPort,onDisConnected")
        val currentPrinter = PrinterConnectManager.getInstanceLazy().getCurrentPrinter()
        if (currentPrinter?.isQ1Series() == true) {
            PrinterState.isConnected = false
            PrinterConnectManager.instance.disconnectCurrentPrinter()
            PrintHistoryStore.clearPrintWorkerHis()
        }
    }

    /**
     * The whole body sits in a try that catches Throwable, so a reply that fails to decode ends
     * processing silently and no exception reaches the SDK.
     */
    override fun onReceive(bs: ByteArray?) {
        try {
            // A null reply is dropped before any event is posted or any state is stored.
            if (bs == null) return
            // Kept in its own try so that a failure while building this text, such as GB2312
            // decoding, does not stop the reply from being handled below.
            try {
                Timber.a("aiYinPort,onReceive:${bs.map { it.toString() }},${String(bs, charset("GB2312"))}")
            } catch (e: Throwable) {
            }
            // A reply holding 0xAA anywhere, or the byte pair 79, 75, counts as a finished print
            // and bypasses the queryType handling, unless it is a text reply to a MAC, serial or
            // name query of a running query sequence (queryType keeps its last value afterwards).
            val isTextReply = bs.size > 2 && PrinterState.isConnected && manager.queryType in listOf(
                PrinterPortManager.PrinterQueryType.QUERY_BT_MAC,
                PrinterPortManager.PrinterQueryType.QUERY_SN,
                PrinterPortManager.PrinterQueryType.QUERY_BT_NAME
            )
            // For example, under QUERY_STATUS a one-byte reply 6 matches neither pattern and goes
            // on to the status branch, while a three-byte reply 65, 79, 75 during QUERY_SN is a
            // text reply and is not counted as finished.
            val isCompleted = !isTextReply && (manager.containsBytes(bs, byteArrayOf(0xAA.toByte())) || manager.containsBytes(bs, byteArrayOf(79, 75))) // 已打印
            Timber.a("打印完成?:$isCompleted")
            if (isCompleted) {
                // A completion is reported only with a known printer and status and with no
                // paper-out, cover-open or overheat flag set; low battery alone does not block it.
                // Every return here, including the one after posting, also skips the
                // PrinterStateChange event and the status save at the end.
                val currentPrinter = PrinterConnectManager.instance.currentPrinter ?: return
                val status = currentPrinter.status ?: return
                if (status.isPaperOut || status.isPaperCoverOpen || status.isOverheated) return
                //发布PrinterPrintState事件
                val isS = true
                val event = PrinterPrintState(isS,System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                    PrinterPrintState::class.java.name,
                    event,
                    0
                )
                return
            }
            // Each branch relies on manager.queryType to say which query this reply answers, so
            // the type must be set before the query is sent; a reply whose size does not fit its
            // branch is ignored, but the state event and save below still run.
            when (manager.queryType) {
                PrinterPortManager.PrinterQueryType.QUERY_STATUS -> {
                    try {
                        // Status is one byte of bit flags; for example 6 (0x02 | 0x04) sets cover
                        // open and paper out and leaves printing, low battery and overheat false.
                        // A byte above 0x7F becomes negative in the string, but its low bits test
                        // the same: 0x86 is -122 and still gives cover open and paper out.
                        if (bs.size == 1 && bs[0] != 0xAA.toByte()) {

                            val s = "${bs[0]}"
                            Timber.a( "打印机状态:$s")
                            //   |1=正在打印|2=开盖|4=缺纸|8=电量低|
                            //检查原始bit位是否为1
                            val isPrintng = (s.toInt().and(0x01) != 0) // 正在打印
                            val isPaperCoverOpen = (s.toInt().and(0x02) != 0) // 开盖
                            val isPaperOut = (s.toInt().and(0x04) != 0)  // 缺纸
                            val isLowBattery = (s.toInt().and(0x08) != 0)  // 电量低
                            val isOverHeat = (s.toInt().and(0x10) != 0)  // 打印头过热
                            Timber.a("打印机状态:正在打印：$isPrintng,开盖：$isPaperCoverOpen,缺纸：$isPaperOut,电量低：$isLowBattery,打印头过热：$isOverHeat")
                            // All four stored flags are overwritten from this byte, so flags set
                            // earlier by PrinterStatusListener are replaced by the printer's own
                            // answer; the printing bit is not stored.
                            val currentPrinter = PrinterConnectManager.instance.currentPrinter
                            if (currentPrinter != null) {
                                currentPrinter.status?.isPaperCoverOpen = isPaperCoverOpen
                                currentPrinter.status?.isPaperOut = isPaperOut
                                currentPrinter.status?.isOverheated = isOverHeat
                                currentPrinter.status?.isLowBattery = isLowBattery
                                // If the printer has no status, the !! throws and the inner catch
                                // below swallows it, so no status event is posted, but the state
                                // event and save at the end still run.
                                val event = PrinterStatusChange(
                                    currentPrinter.status!!,
                                    1,
                                    System.currentTimeMillis()
                                )
                                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                    PrinterStatusChange::class.java.name,
                                    event,
                                    0
                                )
                                // Called for every decoded status reply, even when all four flags
                                // are false; runCatching keeps an exception from qtLabelPrintError
                                // from cutting off the rest of this reply's handling.
                                runCatching {
                                    QtEventUtils.qtLabelPrintError(
                                        deviceType = currentPrinter.printerType.simpleName,
                                        name = currentPrinter.name,
                                        address = currentPrinter.address,
                                        isPaperOut = isPaperOut,
                                        paperCoverOpen = isPaperCoverOpen,
                                        printHeadOverheated = isOverHeat,
                                        lowBattery = isLowBattery
                                    )
                                }

                            }
                        }
                    } catch (e: Throwable) {
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_BATTERY -> {
                    // Only a two-byte reply is accepted, and only its second byte is stored, as a
                    // signed Int; the first byte is not read.
                    if (bs.size == 2) {
                        val s = "${bs.get(1)}"
                        Timber.a( "电量:$s")
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            currentPrinter.status?.kwhSize = bs.get(1).toInt()
                        }
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_SHUT_TIME -> {
                    // Uses the same two-byte layout as the battery reply, storing the second byte
                    // as shutTime.
                    if (bs.size == 2) {
                        val s = "${bs.get(1)}"
                        Timber.a("关机时间:$s")
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            currentPrinter.status?.shutTime = bs.get(1).toInt()
                        }
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_BT_VER -> {
                    // Text replies must be at least three bytes and are decoded as GB2312; shorter
                    // replies are ignored and leave the stored value unchanged.
                    if (bs.size > 2) {
                        val s = String(bs, charset("GB2312"))
                        Timber.a( "蓝牙固件版本:$s")
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            currentPrinter.status?.bleVersion = s
                        }
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_PRINTER_VER -> {
                    if (bs.size > 2) {
                        val s = String(bs, charset("GB2312"))
                        // Only text containing a dot counts as a version, so any other reply keeps
                        // queryType unchanged and a later reply can still match.
                        if (s.contains(".")) {
                            Timber.a("打印机固件版本:$s")
                            val currentPrinter = PrinterConnectManager.instance.currentPrinter
                            if (currentPrinter != null) {
                                currentPrinter.status?.printerVersion = s
                                // 这里触发两件事
                                // 1.基线注册
                                // 2.查询最新bin
                                PrinterUpdateManager.instance.deviceFirmwareReported(currentPrinter)
                                PrinterUpdateManager.instance.queryDeviceFirmware(currentPrinter)
                            }
                            // Ends the query sequence even with no current printer: later replies
                            // fall to the else branch until a new queryType is set, and
                            // isTextReply is false for them.
                            manager.queryType = PrinterPortManager.PrinterQueryType.QUERY_NONE
                        }
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_MODEL -> {
                    if (bs.size > 2) {
                        val s = String(bs, charset("GB2312"))
                        Timber.a("打印机型号:$s")
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            currentPrinter.status?.printerModel = s
                        }
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_BT_NAME -> {
                    // Nothing from a name reply is stored; only the size check and decoding run.
                    if (bs.size > 2) {
                        Timber.a("打印机蓝牙名称:${String(bs, charset("GB2312"))}")
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_BT_MAC -> {
                    // The MAC bytes are formatted as colon-separated uppercase hex and not stored;
                    // bytes 01, A2, 3F become 01:A2:3F.
                    if (bs.size > 2) {
                        Timber.a("打印机mac地址:${bs.joinToString(":") { String.format("%02X", it) }}")
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_SN -> {
                    if (bs.size > 2) {
                        val s = String(bs, charset("GB2312"))
                        Timber.a( "打印机sn:$s")
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            // sn is stored before deviceRegister is called, so the registration
                            // sees the new serial.
                            currentPrinter.status?.sn = s
                            PrinterUpdateManager.instance.deviceRegister(currentPrinter)
                        }
                    }
                }
                PrinterPortManager.PrinterQueryType.QUERY_PAPER_TYPE -> {
                    Timber.a( "打印机纸张类型:$bs")
                    // Paper type is one byte: 1 is black-flag paper, 2 is serial paper, and any
                    // other value, 0 and negatives included, falls back to label paper.
                    if (bs.size == 1) {
                        val s = "${bs.get(0)}"
                        Timber.a( "打印机纸张类型。$s")
                        val paperType = when (s.toInt()) {
                            1 -> PaperType.BLACK_FLAG_PAPER
                            2 -> PaperType.SERIAL_PAPER
                            else -> PaperType.LABEL_PAPER
                        }
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            currentPrinter.status?.paperType = paperType
                        }
                    }
                }
                else -> {

                }

            }
            // 发布Print state的通讯事件
            val event = PrinterStateChange(System.currentTimeMillis().toString())
            // Posted for every reply that gets this far, whichever branch ran and whether or not
            // it stored anything; the timestamp string is the event's only content.
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                PrinterStateChange::class.java.name,
                event,
                0
            )
            // 记录最近打印机状态
            val currentPrinter = PrinterConnectManager.instance.currentPrinter

            // The current printer is read again here, after the branches above have updated its
            // status.
            if (currentPrinter !== null) {
                // Keeps the latest printer in PrinterState; the whole printer is turned into JSON
                // only for the next call, while just its status is persisted.
                PrinterState.printer = currentPrinter
                val gson = GsonBuilder().create()
                val printerJson = gson.toJson(currentPrinter)
                Timber.a("PrinterStateChangeOfTime:${printerJson}")
                // Only status, which may be null, is written under the key KV_LAST_PRINTER; the
                // JSON built from the whole printer is not saved.
                defaultStore.encodeJson("KV_LAST_PRINTER", currentPrinter.status)
            }
        } catch (e: Throwable) {
        }
    }
}
