/*
 * Turns replies from several printer SDK callbacks into updates on
 * PrinterConnectManager.instance.currentPrinter.status and into LabelEvent posts on the
 * application-scoped EventBusCore. It also runs per-family query sequences that send commands
 * spaced by delays, while the replies arrive later through those callbacks.
 * PrinterState.isConnected acts as a shared busy flag: tryStartQuery sets it under queryLock, each
 * finished sequence clears it, and the disconnect callbacks clear it too. The init methods must
 * run before queries so that the ports and callbacks exist. All coroutines run on this singleton's
 * IO scope.
 */
package com.valvotra.app.label.printer

import android.content.Context
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.printer.yxwl.util.YxwlPrinterCallback
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.toHex
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.encodeJson
import com.ralbetor.sdk.Transport
import com.google.gson.GsonBuilder
import app.label.event.LabelEvent
import app.config.PrinterState
import com.pritarel.ptlib.printer.VsonPtBlue
import port.PrinterPort
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import unnamed.PrinterType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class PrinterPortManager: CoroutineScope {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others or the scope.
     * Every launch in this class runs on Dispatchers.IO with this job, including the launches
     * started from SDK callbacks, because the callback objects resolve launch to this manager.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Guards only the check-and-set in tryStartQuery. The writes that clear
     * PrinterState.isConnected elsewhere run outside this lock.
     */
    private val queryLock = Any()

    /**
     * Marks a sequence as running and returns true only when none is marked. A second caller gets
     * false and its sequence returns without sending. Example: if a connect callback and
     * queryPrinterState race, only the first to take the lock sends queries.
     */
    fun tryStartQuery(): Boolean = synchronized(queryLock) {
        if (PrinterState.isConnected) false else { PrinterState.isConnected = true; true }
    }

    /**
     * Created once by initQ5Printer. While it is null, queryQ5PrinterState returns at once and the
     * serial-paper follow-up in Vtr_GetPrintStatus is skipped.
     */
    var q5Port: PrinterPort? = null
    /**
     * Created once by initAiYin. The Q1 sequence calls it with safe calls, so while it is null
     * those queries are skipped but their one-second delays still run.
     */
    var aiYinPort: Transport? = null

    /**
     * Receives replies from the YxESCPrinter SDK and is installed by initYxPrinter. Most handlers
     * store what applies on the current printer's status and post a PrinterLogChange carrying the
     * raw value.
     */
    private val yxCallBack = object : YxwlPrinterCallback{
        override fun onConnectionChanged(connected:Boolean) {
            Timber.a("onPrinterCalibrationResult:$connected")
            // When connected is true, posts PrinterPrintState(true) only if the stored status has
            // none of isPaperOut, isPaperCoverOpen, isOverheated or isPageUseUp set. A false value
            // only logs, and the log event is posted in both cases.
            if(connected){
                val printer = PrinterConnectManager.instance.currentPrinter
                if (printer != null) {
                    val status = printer.status
                    if (status != null) {
                        if (!status.isPaperOut && !status.isPaperCoverOpen && !status.isOverheated && !status.isPageUseUp) {
                            val printEvent = LabelEvent.PrinterPrintState(true, System.currentTimeMillis())
                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterPrintState::class.java.name, printEvent, 0L)
                        }
                    }
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("onPrinterCalibrationResult: $connected", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Like onCutterStatus and onCoverStatus, only logs the value and posts it as a
        // PrinterLogChange. No printer status field changes.
        override fun onPowerChanged(success: Boolean) {
            Timber.a("onStandbyTimeSetResult:$success")
            val logEvent = LabelEvent.PrinterLogChange("onStandbyTimeSetResult: $success", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun onCutterStatus(success: Boolean) {
            Timber.a("onPrintDensitySetResult:$success")
            val logEvent = LabelEvent.PrinterLogChange("onPrintDensitySetResult: $success", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun onCoverStatus(result: Int) {
            Timber.a("onPrintDensityReceived:$result}")
            val logEvent = LabelEvent.PrinterLogChange("onPrintDensityReceived: $result", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Level 0 posts PrinterYxConnectState(true) and starts the YxESCPrinter query sequence.
        // Any other value, for example -1 or 5, posts PrinterYxConnectState(false) and sends
        // nothing.
        override fun onBatteryLevel(level: Int) {
            Timber.a("onConnectStatus,result:$level")

            if(level == 0){
                val connectEvent = LabelEvent.PrinterYxConnectState(true, System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterYxConnectState::class.java.name, connectEvent, 0L)
                // Sends the same four queries as queryYxPrinterState but without its
                // printer-family check. If tryStartQuery fails because another sequence is
                // running, the connect event above has still been posted and only the queries are
                // skipped. The 50 ms gaps put about 200 ms between start and flag reset.
                launch {
                    if (!tryStartQuery()) return@launch
                    YxESCPrinter.instance.queryDeviceStatus()
                    delay(50L)
                    YxESCPrinter.instance.queryDeviceInfo()
                    delay(50L)
                    YxESCPrinter.instance.queryPaperState()
                    delay(50L)
                    YxESCPrinter.instance.queryShutTime()
                    delay(50L)
                    // Clears the busy flag so the next tryStartQuery can succeed. Replies to the
                    // queries may still arrive after this point.
                    PrinterState.isConnected = false
                }
            }else{
                val connectEvent = LabelEvent.PrinterYxConnectState(false, System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterYxConnectState::class.java.name, connectEvent, 0L)
            }
            val logEvent = LabelEvent.PrinterLogChange("onConnectStatus: $level", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Acts only when the current printer reports isSerialSupported. In that case it posts a
        // disconnected PrinterYxConnectState, clears the busy flag (which also stops a running Q1
        // sequence at its next check), and asks PrinterConnectManager to disconnect. Other
        // printers get only the log event.
        override fun onCompleted() {
            Timber.a("onDisconnectStatus")

            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null && printer.isSerialSupported()) {
                val connectEvent = LabelEvent.PrinterYxConnectState(false, System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterYxConnectState::class.java.name, connectEvent, 0L)


                PrinterState.isConnected = false
                PrinterConnectManager.instance.disconnectCurrentPrinter()
            }
            val logEvent = LabelEvent.PrinterLogChange("onDisconnectStatus", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // A null value is ignored. The value is stored in printerVersion, and no event is posted.
        override fun onSerialNumber(sn: String?) {
            Timber.a("onFirmwareVersionReceived:$sn")
            sn?.let {
                val printer = PrinterConnectManager.instance.currentPrinter
                if (printer != null) {
                    printer.status.printerVersion = it
                }
            }
        }





        // Parses a semicolon-separated status reply into the current printer's flags and posts a
        // status event. It may then start calibration, and finally publishes the printer as
        // PrinterState.printer and persists its status. Parsing errors are caught by the inner
        // catch, so the state event, persistence and log event still run. Only a failure after
        // parsing reaches the outer catch.
        override fun onMessage(result: String) {
            try {
                Timber.a("onDeviceStatusReceived:$result")

                val curPrinter = PrinterConnectManager.instance.currentPrinter
                curPrinter?.let {
                    try {
                        // Skips parsing for an empty or blank reply and for the literal text null
                        // in any letter case, for example " NULL ". The events after parsing are
                        // still posted.
                        if (!result.trim().equals("null", true) && result.trim().isNotEmpty()) {
                            // split always returns at least one element, so the isNotEmpty check
                            // passes for any reply that gets here. Fields 0 to 2 are read by
                            // index, so a reply with fewer than three fields throws and is caught
                            // by the inner catch before any flag is written.
                            var arr: List<String> = result.split(";")
                            arr.let {
                                if (it.isNotEmpty()) {
                                    // Each flag is true only when its field equals the exact
                                    // marker text. Any other content, including added spaces,
                                    // reads as false. Example: "x;y;z" clears paper out,
                                    // overheated and low battery.
                                    val isPaperOut =  it[0] == "无纸"
                                    val isPrintHeadOverheated =  it[1] == "高温"
                                    val isLowBattery =  it[2] == "低压"
                                    // Only GE230 replies carry a fourth field, the cover.
                                    val hasCover = it.size > 3 && it[3].isNotEmpty()
                                    val isCoverOpened = hasCover && it[3] == "开盖"
                                    Timber.d("isPaperOut:$isPaperOut,isPrintHeadOverheated:$isPrintHeadOverheated,isLowBattery:$isLowBattery,isCoverOpened:$isCoverOpened")



                                    val printer = PrinterConnectManager.instance.currentPrinter
                                    if (printer != null) {
                                        printer.status.isPaperOut = isPaperOut
                                        printer.status.isLowBattery = isLowBattery
                                        printer.status.isOverheated = isPrintHeadOverheated
                                        if (hasCover) {
                                            printer.status.isPaperCoverOpen = isCoverOpened
                                        }

                                        // Posted with the numeric argument 26, before calibration
                                        // is considered, so the event goes out even when
                                        // calibration is skipped.
                                        val statusEvent = LabelEvent.PrinterStatusChange(printer.status, 26, System.currentTimeMillis())
                                        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStatusChange::class.java.name, statusEvent, 0L)



                                        // runCatching keeps a failure in the reporting call from
                                        // skipping the calibration step below.
                                        runCatching {
                                            QtEventUtils.qtLabelPrintError(
                                                printer.printerType.simpleName,
                                                printer.name,
                                                printer.address,
                                                isPaperOut, isCoverOpened, isPrintHeadOverheated, isLowBattery)
                                        }



                                        // Without a cover field, isPaperCoverOpen keeps whatever the
                                        // last status reply stored. Calibration runs only when both
                                        // flags are false.
                                        if (!printer.status.isPaperOut && !printer.status.isPaperCoverOpen) {
                                            Timber.a("初始化信息查询，没有开盖没有缺纸")
                                            YxESCPrinter.instance.calibrate()
                                        }

                                    }
                                }
                            }
                        }
                    } catch (e:Exception) {
                        Timber.a("onDeviceStatusReceived,e:${e.message}")
                    }
                }






                // Posted for every reply that reaches this point, including blank, null-text or
                // unparsable ones. The event carries the current time in milliseconds as a string.
                val stateEvent = LabelEvent.PrinterStateChange(System.currentTimeMillis().toString())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStateChange::class.java.name, stateEvent, 0L)

                // Rereads currentPrinter instead of reusing curPrinter, stores it as
                // PrinterState.printer and saves its status as JSON under KV_LAST_PRINTER. With no
                // current printer, both steps are skipped.
                val lastPrinter = PrinterConnectManager.instance.currentPrinter
                lastPrinter?.let {
                    PrinterState.printer = it

                    Timber.a("onDeviceStatusReceived:${GsonBuilder().create().toJson(it)}")


                    defaultStore.encodeJson("KV_LAST_PRINTER", it.status)
                }

                val logEvent = LabelEvent.PrinterLogChange("onDeviceStatusReceived: $result", System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)

            } catch (e:Exception) {
                Timber.a("onDeviceStatusReceived,e:${e.message}")
            }
        }

        // Stores the received time as shutTime and posts PrinterStateChange only when it differs
        // from the stored value. Example: with 30 stored, receiving 30 gives only the log event,
        // while receiving 60 updates the field and posts.
        override fun onProgress(time: Int) {
            Timber.a("onStandbyTimeReceived:$time")
            val printer = PrinterConnectManager.instance.currentPrinter
            printer?.let {
                Timber.a("it.printerStatus.shutTime:${it.status.shutTime}, time:$time")
                if (time != it.status.shutTime) {
                    it.status.shutTime = time

                    val stateEvent = LabelEvent.PrinterStateChange(System.currentTimeMillis().toString())
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStateChange::class.java.name, stateEvent, 0L)
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("onStandbyTimeReceived: $time", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Hands the value, with null turned into an empty string, to yxRfidInfoReceived in a new
        // coroutine on this manager's scope.
        override fun onDeviceName(rfidInfo: String?) {
            try {
                // The try surrounds only the launch call, so an exception thrown inside
                // yxRfidInfoReceived is not caught by this catch.
                launch {
                    yxRfidInfoReceived(rfidInfo.orEmpty())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.a("onRFIDInfoReceived,eeee:${Unit}")
            }
        }

        // Status 0 posts PrinterPrintState(true) when none of isPaperOut, isPaperCoverOpen,
        // isOverheated or isPageUseUp is set. Status 1 posts PrinterPrintState(false) without
        // checking flags. Other values only log. onDataReceived calls this with 1.
        override fun onPrinterStatus(status: Int) {
            Timber.a("onPrintStatus,status:$status")

            if (status == 0) {
                val printer = PrinterConnectManager.instance.currentPrinter
                if (printer != null) {
                    val status = printer.status
                    if (status != null) {
                        if (!status.isPaperOut && !status.isPaperCoverOpen && !status.isOverheated && !status.isPageUseUp) {
                            Timber.a("onPrintStatus,status,postEvent:$status")

                            val printEvent = LabelEvent.PrinterPrintState(true, System.currentTimeMillis())
                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterPrintState::class.java.name, printEvent, 0L)
                        }
                    }
                }
            }else if (status == 1) {
                val printEvent = LabelEvent.PrinterPrintState(false, System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterPrintState::class.java.name, printEvent, 0L)
            }

            val logEvent = LabelEvent.PrinterLogChange("onPrintStatus: $status", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Parses a pipe-separated info reply into the current printer's status, then reports the
        // printer to PrinterUpdateManager. Field 2 is not read. Example: "N|M|x|S|P|30|80|V1" sets
        // name N, address M, sn S, model P, shutTime 30, kwhSize 80 and printerVersion V1.
        override fun onFirmwareVersion(info: String?) {
            Timber.a("一键获取设备信息,onDeviceInfoReceived:$info")
            try {
                if (info != null && !info.trim().equals("null", true) && info.trim().isNotEmpty()) {
                    var arr: List<String> = info.split("|")
                    arr.let {
                        if (it.isNotEmpty()) {
                            val deviceName = it[0]
                            // Missing fields fall back to empty strings, and those empty strings
                            // still overwrite address, sn, printerModel and printerVersion; only
                            // shutTime and kwhSize keep their old values. Example: a one-field
                            // reply "N" sets name N and blanks the rest.
                            val bluetoothMac = if (it.size>=2) it[1] else ""
                            val sn = if (it.size>=4) it[3] else ""
                            val printerModel = if (it.size>=5) it[4] else ""
                            val shutTime = if (it.size>=6) it[5] else ""
                            val printerKwhStr = if (it.size>=7) it[6] else ""
                            val printerFirmwareVer = if (it.size>=8) it[7] else ""

                            val printer = PrinterConnectManager.instance.currentPrinter
                            if (printer != null) {
                                printer.status.name = deviceName
                                printer.status.address = bluetoothMac
                                // With fewer than seven fields, or a non-numeric value, shutTime
                                // or kwhSize keeps its previous value.
                                printer.status.shutTime = shutTime.toIntOrNull() ?: printer.status.shutTime
                                printer.status.kwhSize = printerKwhStr.toIntOrNull() ?: printer.status.kwhSize
                                printer.status.printerVersion = printerFirmwareVer
                                printer.status.sn = sn
                                printer.status.printerModel = printerModel




                                // The report comes before the firmware query, and both calls get
                                // the printer whose status was just filled. They run only when a
                                // current printer exists and the reply had content.
                                PrinterUpdateManager.instance.deviceFirmwareReported(printer)
                                PrinterUpdateManager.instance.queryDeviceFirmware(printer)
                            }
                        }
                    }
                }

                // The log event is posted even for a null or blank reply, but not when parsing or
                // the update calls throw.
                val logEvent = LabelEvent.PrinterLogChange("onDeviceInfoReceived: $info", System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)

            } catch (e:Exception) {
                Timber.a("一键获取设备信息,eeee :${e.message}")
            }
        }

        // Maps codes 0, 1 and 2 to label, black-flag and serial paper, and any other code to label
        // paper. The paper type is stored without posting a state event.
        override fun onPaperStatus(paperStatus: Int) {
            Timber.a("Vtr_GetPaperType_String:$paperStatus")
            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null) {
                printer.status.paperType = when (paperStatus) {
                    0 -> PaperType.LABEL_PAPER
                    1 -> PaperType.BLACK_FLAG_PAPER
                    2 -> PaperType.SERIAL_PAPER
                    else -> PaperType.LABEL_PAPER
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("onPaperTypeReceived: $paperStatus", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Maps SDK codes to FirmwareUpdateStatus: -1 and any unknown code give FAIL, 0 gives
        // SUCCEED, 1 gives START and 2 gives UPDATING. Only UPDATING carries the progress number
        // as its text. Example: status 2 with progress 45 posts the message 45.
        override fun onPageProgress(status: Int, progress: Int) {
            Timber.a("onFirmwareUpgradeStatus:$status, progress:$progress")

            if (status == -1) {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.FAIL, "打印机升级失败")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            } else if (status == 0) {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.SUCCEED, "打印机升级完成")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            } else if (status == 1) {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.START, "打印机更新开始")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            } else if (status == 2) {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.UPDATING, progress.toString())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            }else {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.FAIL, "打印机升级失败")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            }
            val logEvent = LabelEvent.PrinterLogChange("onFirmwareUpgradeStatus: $status", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun onDataReceived(data: ByteArray?) {
            Timber.a("onDefaultResult:${data?.toHex()}")

            if (data != null) {
                // Both checks need an exact frame length. A longer frame that contains the same
                // bytes matches neither. The two frames differ in the argument passed to
                // clearPrintBuffer, 1 or 7. Both report "cannot print" through onPrinterStatus(1)
                // first.
                if (data.size == 2 && data[0] == 0xFD.toByte() && data[1] == 0x01.toByte()) {
                    Timber.a("用户按键取消打印")
                    onPrinterStatus(1)
                    YxESCPrinter.instance.clearPrintBuffer(1)
                }
                if (data.size == 4 &&
                    data[0] == 0xFD.toByte() && data[1] == 0x01.toByte() &&
                    data[2] == 0xFD.toByte() && data[3] == 0x02.toByte()) {

                    onPrinterStatus(1)
                    YxESCPrinter.instance.clearPrintBuffer(7)

                }
            }
        }
    }

    /**
     * Receives replies from PrinterPort and is installed as its callback by initQ5Printer. These
     * replies serve the paths that queryQ5PrinterState handles. Most handlers log and post the
     * value as a PrinterLogChange, and some also store it on the current printer's status.
     */
    private val q5Callback = object : PrinterPort.Q5Callback{
        // Stores the battery value in kwhSize with no range check and no state event.
        override fun Vtr_GetBatteryStatus(battery: Int) {
            Timber.a("Vtr_GetBatteryStatus:$battery,  "+String.format("%d",battery))
            val printer = PrinterConnectManager.instance.currentPrinter
            printer?.let {
                printer.status.kwhSize = battery
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetBatteryStatus: $battery", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Like Vtr_GetDensity, Vtr_GetDpi and the Wi-Fi, mileage, cache and Bluetooth MAC
        // handlers, this only logs and posts the raw value.
        override fun Vtr_GetBuzzer_String(hz: String?) {
            Timber.a("Vtr_GetBuzzer_String:$hz,  "+String.format("%s",hz))
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetBuzzer_String: $hz", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Posts an OfflinePrintState with the raw result, or an empty string for null. No log
        // event is posted here.
        override fun Vtr_GetSaveBitmapId_String(result: String?) {
            Timber.a("Vtr_GetSaveBitmapId_String:$result")

            //打印机离线打印请求
            val offlineEvent = LabelEvent.OfflinePrintState(result ?: "", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.OfflinePrintState::class.java.name, offlineEvent, 0L)
        }

        // A null name is ignored and leaves the stored name in place; the log event is posted
        // either way. Vtr_GetModel, Vtr_GetVersion and Vtr_GetSn follow the same pattern for their
        // fields.
        override fun Vtr_GetBluetoothName(deviceName: String?) {
            Timber.a("Vtr_GetBluetoothName:$deviceName")
            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null && deviceName != null) {
                printer.status.name = deviceName
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetBluetoothName: $deviceName", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetModel(model: String?) {
            Timber.a("Vtr_GetModel:$model")
            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null && model != null) {
                printer.status.printerModel = model
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetModel: $model", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Uses the same change check as onProgress: the state event goes out only when the new
        // shutTime differs from the stored one.
        override fun Vtr_GetPowerDownTime(shutTime: Int) {
            Timber.a("Vtr_GetPowerDownTime:$shutTime,  ${String.format("%d",shutTime)}")
            val printer = PrinterConnectManager.instance.currentPrinter
            printer?.let {
                Timber.a("it.printerStatus.shutTime:${it.status.shutTime}")
                if (shutTime != it.status.shutTime) {
                    it.status.shutTime = shutTime

                    val stateEvent = LabelEvent.PrinterStateChange(System.currentTimeMillis().toString())
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStateChange::class.java.name, stateEvent, 0L)
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetPowerDownTime: $shutTime", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // A value of 0 posts PrinterPrintState(true) when no fault flag is set. For six printer
        // types on serial paper, it also starts q5PrintStatusDelay. Non-zero values only log.
        override fun Vtr_GetPrintStatus(hz: Int) {
            Timber.a("Vtr_GetPrintStatus,判定打印是否结束:$hz")

            if (hz == 0) {
                val printer = PrinterConnectManager.instance.currentPrinter
                printer?.let {
                    val status = it.status
                    if (status != null) {
                        Timber.a("printerStatus,status:$status")

                        if (!status.isPaperOut && !status.isPaperCoverOpen && !status.isOverheated && !status.isPageUseUp) {

                            val printEvent = LabelEvent.PrinterPrintState(true, System.currentTimeMillis())
                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterPrintState::class.java.name, printEvent, 0L)
                        }
                        // Types are compared by identity. This follow-up runs even when a fault
                        // flag blocked the print-state event above.
                        if (printer.printerType === PrinterType.NS_Q10PRO
                            || printer.printerType === PrinterType.NS_Q13PRO
                            || printer.printerType === PrinterType.NS_HY301
                            || printer.printerType === PrinterType.NS_Q1_S
                            || printer.printerType === PrinterType.NS_Q2_S
                            || printer.printerType === PrinterType.NS_Q3_S) {
                            // Needs both serial paper and an initialized q5Port. The coroutine is
                            // launched on this manager's IO scope, so this callback returns
                            // without waiting for it.
                            if (status.paperType === PaperType.SERIAL_PAPER) {
                                q5Port?.let {
                                    launch{
                                        q5PrintStatusDelay(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetPrintStatus: $hz", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Parses a five-field semicolon-separated status into the cover, paper, battery, overheat
        // and jam flags and posts a status event. Then, like onMessage, it publishes and persists
        // the printer. Unlike onMessage, every field is required and there is a single catch.
        override fun Vtr_GetStatus_String(sn: String?) {
            Timber.a("Vtr_GetStatus_String:$sn")
            try {
                if (sn != null) {
                    if (!sn.trim().equals("null", true) && sn.trim().isNotEmpty()) {
                        var arr: List<String> = sn.split(";")
                        arr.let {
                            if (it.isNotEmpty()) {



                                // A reply with fewer than five fields throws on the first missing
                                // index, before any flag is written. The outer catch then also
                                // skips the state event, persistence and log event. Example:
                                // "a;b;c;d" changes nothing and posts nothing.
                                val isPaperOut =  it[0] == "无纸"
                                val isPrintHeadOverheated =  it[1] == "高温"
                                val isLowVoltage =  it[2] == "低压"
                                val isCoverOpened =  it[3] == "开盖"
                                // isPaperJam is true only when field 4 is exactly 58.
                                // isPaperCoverOpen is overwritten here on every parsed reply,
                                // unlike the Yx path, which keeps it when the cover field is
                                // missing.
                                val CutState = it[4] == "58"


                                val printer = PrinterConnectManager.instance.currentPrinter
                                if (printer != null) {
                                    printer.status.isPaperCoverOpen = isCoverOpened
                                    printer.status.isPaperOut = isPaperOut
                                    printer.status.isLowBattery = isLowVoltage
                                    printer.status.isOverheated = isPrintHeadOverheated
                                    printer.status.isPaperJam = CutState

                                    // Posted with the numeric argument 6, where the Yx status path
                                    // passes 26.
                                    val statusEvent = LabelEvent.PrinterStatusChange(printer.status, 6, System.currentTimeMillis())
                                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStatusChange::class.java.name, statusEvent, 0L)



                                    runCatching {
                                        QtEventUtils.qtLabelPrintError(
                                            printer.printerType.simpleName,
                                            printer.name,
                                            printer.address,
                                            isPaperOut, isCoverOpened, isPrintHeadOverheated, isLowVoltage)
                                    }
                                }
                            }
                        }
                    }
                }

                // Also reached for a null, blank or null-text reply, since only parsing is skipped
                // for those.
                val stateEvent = LabelEvent.PrinterStateChange(System.currentTimeMillis().toString())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterStateChange::class.java.name, stateEvent, 0L)

                val lastPrinter = PrinterConnectManager.instance.currentPrinter
                lastPrinter?.let {
                    PrinterState.printer = it

                    Timber.a("PrinterStateChangeOfTime:${GsonBuilder().create().toJson(it)}")


                    defaultStore.encodeJson("KV_LAST_PRINTER", it.status)
                }

                val logEvent = LabelEvent.PrinterLogChange("Vtr_GetStatus_String: $sn", System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)

            } catch (e:Exception) {
                Timber.a("Vtr_GetStatus_String,e:${e.message}")
            }
        }

        override fun Vtr_GetVersion(version: String?) {
            Timber.a("Vtr_GetVersion:$version")
            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null && version != null) {
                printer.status.printerVersion = version
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetVersion: $version", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetDensity(level: Int) {
            Timber.a("Vtr_GetDensity:$level,  "+String.format("%d",level))
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetDensity: $level", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Parses a pipe-separated info reply with fixed fields 0 to 5: name, address, shutTime,
        // battery, version and sn. It then reports the printer to PrinterUpdateManager. Example:
        // "N|M|30|80|V1|S" sets shutTime 30 and kwhSize 80.
        override fun Vtr_GetInformation_String(result: String?) {
            Timber.a("一键获取设备信息,Vtr_GetInformation_String:$result")
            try {
                if (result != null) {
                    if (!result.trim().equals("null", true) && result.trim().isNotEmpty()) {
                        var arr: List<String> = result.split("|")
                        arr.let {
                            if (it.isNotEmpty()) {
                                val name = it[0]
                                // Unlike onFirmwareVersion, there are no fallbacks. A reply with
                                // fewer than six fields throws before anything is stored, and the
                                // catch skips the log event.
                                val mac = it[1]
                                val shutTime = it[2]
                                val power = it[3]
                                val version = it[4]
                                val sn = it[5]

                                val printer = PrinterConnectManager.instance.currentPrinter
                                if (printer != null) {
                                    printer.status.name = name
                                    printer.status.address = mac
                                    // toInt throws on non-numeric text. By then name and address
                                    // are already written, while the remaining fields, the update
                                    // calls and the log event are skipped. Example:
                                    // "N|M|--|80|V1|S" updates only name and address.
                                    printer.status.shutTime = shutTime.toInt()
                                    printer.status.kwhSize = power.toInt()
                                    printer.status.printerVersion = version
                                    printer.status.sn = sn




                                    PrinterUpdateManager.instance.deviceFirmwareReported(printer)
                                    PrinterUpdateManager.instance.queryDeviceFirmware(printer)
                                }
                            }
                        }
                    }
                }
                val logEvent = LabelEvent.PrinterLogChange("Vtr_GetInformation_String: $result", System.currentTimeMillis())
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
            } catch (e:Exception) {
                Timber.a("一键获取设备信息,e:${e.message}")
            }
        }

        // Matches two fixed paper-type texts to black-flag and serial paper. Null and every other
        // text map to label paper.
        override fun Vtr_GetPaperType_String(result: String?) {
            Timber.a("Vtr_GetPaperType_String:$result")

            val printer = PrinterConnectManager.instance.currentPrinter
                printer?.let {
                printer.status.paperType = when(result) {
                        "黑标纸" -> PaperType.BLACK_FLAG_PAPER
                        "连续纸" -> PaperType.SERIAL_PAPER
                        else -> PaperType.LABEL_PAPER
                    }
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetPaperType_String: $result", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetDpi(density: Int) {
            Timber.a("Vtr_GetDpi:$density,  "+String.format("%d",density))
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetDpi: $density", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetWifiConfig_String(resultData: String?) {
            Timber.a("Vtr_GetWifiConfig_String:$resultData")
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetWifiConfig_String: $resultData", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_SetWifiConfig_String(code: String?) {
            Timber.a("Vtr_SetWifiConfig_String:$code,  "+String.format("%s",code))
            val logEvent = LabelEvent.PrinterLogChange("Vtr_SetWifiConfig_String: $code", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetPrintMileage(hz: Int) {
            Timber.a("Vtr_GetPrintMileage:$hz,  "+ String.format("%dmm",hz))
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetPrintMileage: $hz", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Only the exact text success starts queryQ5PrinterState in a coroutine, and that method
        // still checks q5Port, the printer family and the busy flag before sending anything. Other
        // results, including null, only log.
        override fun ConnectStatus_String(result: String?) {
            Timber.a("ConnectStatus_String:$result")
            result?.let {
                if (it == "success") {
                    launch {
                        queryQ5PrinterState()
                    }
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("ConnectStatus_String: $result", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetCache(millis: Int) {
            Timber.a("Vtr_GetCache:$millis,  "+String.format("%d",millis))
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetCache: $millis", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Clears the busy flag and disconnects only when the current printer is in the Q5/Q20
        // series or the smart series. For other families, or when there is no printer, only the
        // log event is posted.
        override fun DeviceDisconnected() {
            Timber.a("DeviceDisconnected,断开连接")
            Timber.a("aiYinPort,Q5,onDisConnected")

            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null && printer.isQ5OrQ20Series()) {

                PrinterState.isConnected = false
                PrinterConnectManager.instance.disconnectCurrentPrinter()
            } else {
                val current = PrinterConnectManager.instance.currentPrinter
                if(current != null && current.isSmartSeries()){
                    PrinterState.isConnected = false
                    PrinterConnectManager.instance.disconnectCurrentPrinter()
                }
            }
            val logEvent = LabelEvent.PrinterLogChange("DeviceDisconnected", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetSn(sn: String?) {
            Timber.a("Vtr_GetSn:$sn")
            val printer = PrinterConnectManager.instance.currentPrinter
            if (printer != null && sn != null) {
                printer.status.sn = sn
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetSn: $sn", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        override fun Vtr_GetBluetoothMac(mac: String?) {
            Timber.a("Vtr_GetBluetoothMac:$mac")
            val logEvent = LabelEvent.PrinterLogChange("Vtr_GetBluetoothMac: $mac", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Only two fixed texts are told apart: one posts SUCCEED and the other posts FAIL with its
        // own message. Null and any other text post FAIL with the remaining failure message.
        override fun Vtr_FirmwareOverTheAir_String(netLabel: String?) {
            Timber.a("Vtr_FirmwareOverTheAir_String:$netLabel")
            if (netLabel == "更新成功") {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.SUCCEED, "打印机升级完成")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            }else if (netLabel == "更新超时") {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.FAIL, "打印机更新超时")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            } else {
                val updateEvent = LabelEvent.FirmwareUpdateStatus(FirmwareUpdateState.FAIL, "打印机升级失败")
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.FirmwareUpdateStatus::class.java.name, updateEvent, 0L)
            }
            val logEvent = LabelEvent.PrinterLogChange("Vtr_FirmwareOverTheAir_String: $netLabel", System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(LabelEvent.PrinterLogChange::class.java.name, logEvent, 0L)
        }

        // Hands the label text, with null turned into an empty string, to q5RfidInfoResolve in a
        // new coroutine. As in onDeviceName, the catch covers only the launch call.
        override fun Vtr_GetNfcLabel_String(rfidLabel: String?) {
            try {
                launch {
                    q5RfidInfoResolve(rfidLabel.orEmpty())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.a("Vtr_GetNfcLabel_String,eeee:${Unit}")
            }
        }




    }

    /**
     * Built with this manager, then passed to AiYinTransport in initAiYin together with this
     * manager.
     */
    private val aiYinCallback = PrinterStatusListener(this)

    // 当前查询类型
    var queryType : PrinterQueryType = PrinterQueryType.QUERY_STATUS

    /**
     * Sliding-window search for targetBytes as a contiguous run inside bytes. Example: for bytes
     * 01 02 03 04 and target 03 04, offsets 0 and 1 fail and offset 2 matches. An empty target
     * matches any array, even an empty one, because the inner loop never runs.
     */
    fun containsBytes(bytes: ByteArray, targetBytes: ByteArray): Boolean {
        // 如果 targetBytes 比 bytes 还长，肯定找不到
        if (targetBytes.size > bytes.size) return false

        // The last start offset is bytes.size - targetBytes.size, so i + j stays inside bytes.
        // With equal sizes, only offset 0 is tried.
        outer@ for (i in 0..bytes.size - targetBytes.size) {
            // 嵌套循环匹配
            for (j in targetBytes.indices) {
                if (bytes[i + j] != targetBytes[j]) {
                    continue@outer // 发现不匹配，跳过此位置，继续滑窗
                }
            }
            return true // 找到了！
        }
        return false
    }

    /**
     * Creates the transport once; later calls return while aiYinPort is set, and a null context
     * returns without creating anything. If construction throws, the assignment never happens, so
     * aiYinPort stays null and a later call can try again.
     */
    fun initAiYin(application: Context?) {
        try {
            if (aiYinPort != null) return
            aiYinPort = AiYinTransport(application ?: return, this, aiYinCallback)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.a("initAiYin.e:${Unit}")
        }
    }

    /**
     * Creates, initializes and registers PrinterPort once. q5Port is assigned before initialize
     * runs, so if initialize or setTsplEnabled throws, later calls still return early on the
     * non-null port.
     */
    fun initQ5Printer() {
        try {
            Timber.a("initQ5Printer,$q5Port")
            if (q5Port != null) return
            q5Port = PrinterPort()
            q5Port?.initialize()
            q5Port?.setTsplEnabled(false)    //打开或关闭tspl指令
            // Set on PrinterPort itself rather than on the q5Port instance.
            PrinterPort.callback = q5Callback  //设置回调
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.a("initAiYin.e:${Unit}")
        }
    }

    /**
     * Installs yxCallBack only when YxESCPrinter has no callback. If any other callback is already
     * set, this one is not installed.
     */
    fun initYxPrinter() {
        Timber.a("initYxPrinter")
        if(YxESCPrinter.instance.getCallBack() != null) return
        YxESCPrinter.instance.setCallBack(yxCallBack)
    }

    /**
     * Chooses one query path from the current printer's family, checked in this order: Q1, Q5/Q20,
     * smart, serial-supported, then the TMY path for everything else. A printer matching several
     * checks takes the first. Runs in a coroutine, so it returns before any query is sent.
     */
    fun queryPrinterState() {
        Timber.a("queryPrinterState,${PrinterState.isConnected}")
        launch {
            try {
                if (PrinterConnectManager.instance.currentPrinter?.isQ1Series() == true) {

                    // The Q1 path sends eight queries one second apart, about eight seconds in
                    // all. queryType is set before each query so it names the query in flight.
                    if (!tryStartQuery()) return@launch
                    queryType = PrinterQueryType.QUERY_STATUS

                    aiYinPort?.queryStatus()//打印机状态
                    delay(1000)
                    // Each of these checks stops the sequence once a disconnect callback, or any
                    // other writer, has cleared the flag during the wait, so no further queries
                    // are sent.
                    if (!PrinterState.isConnected) return@launch


                    queryType = PrinterQueryType.QUERY_SN
                    aiYinPort?.querySn()//打印机SN
                    delay(1000)
                    if (!PrinterState.isConnected) return@launch


                    queryType = PrinterQueryType.QUERY_PRINTER_VER
                    aiYinPort?.queryPrinterVersion()//打印机软件版本
                    delay(1000)
                    if (!PrinterState.isConnected) return@launch


                    queryType = PrinterQueryType.QUERY_PAPER_TYPE
                    aiYinPort?.queryPaperType()//打印机纸张类型
                    delay(1000)
                    if (!PrinterState.isConnected) return@launch


                    queryType = PrinterQueryType.QUERY_BATTERY
                    aiYinPort?.queryBattery()
                    delay(1000)
                    if (!PrinterState.isConnected) return@launch


                    queryType = PrinterQueryType.QUERY_MODEL
                    aiYinPort?.queryModel()
                    delay(1000)
                    if (!PrinterState.isConnected) return@launch


                    queryType = PrinterQueryType.QUERY_SHUT_TIME
                    aiYinPort?.queryShutTime()
                    delay(1000)
                    if (!PrinterState.isConnected) return@launch



                    //蓝牙名称
                    queryType = PrinterQueryType.QUERY_BT_NAME
                    aiYinPort?.queryBtName()
                    delay(1000)

                    // Cleared after the last wait, so a new sequence can start only about eight
                    // seconds after this one began.
                    PrinterState.isConnected = false
                } else if (PrinterConnectManager.instance.currentPrinter?.isQ5OrQ20Series() == true) {
                    queryQ5PrinterState()
                } else if (PrinterConnectManager.instance.currentPrinter?.isSmartSeries() == true) {
                    queryQ5PrinterState()
                }
                else if (PrinterConnectManager.instance.currentPrinter?.isSerialSupported() == true) {
                    queryYxPrinterState()
                }
                else {
                    queryTMYPrinterState()
                }
            } catch (e:Exception) {
                Timber.a("queryPrinterState,e:${e.message}")
            }
        }
    }

    /**
     * Sends six queries 50 ms apart, then asks for paper calibration when the stored status shows
     * paper present and cover closed. The Q5/Q20 and smart paths share it, and
     * ConnectStatus_String also calls it, so it checks the port, the family and the busy flag
     * itself.
     */
    private suspend fun queryQ5PrinterState() {
        try {
            Timber.a("queryQ5PrinterState")

            val port = q5Port ?: return
            if (!(
                            (PrinterConnectManager.instance.currentPrinter?.isQ5OrQ20Series() == true)
                            ||
                            (PrinterConnectManager.instance.currentPrinter?.isSmartSeries() == true)
                )) {
                return
            }

            // Checked after the port and family checks, so a call rejected by those checks never
            // sets the busy flag.
            if (!tryStartQuery()) return

            port.queryStatus()
            delay(50)
            port.queryInformation()
            delay(50)
            port.queryPaperType()
            delay(50)
            port.queryPowerDownTime()
            delay(50)
            port.queryBatteryStatus()
            delay(50)
            port.queryVersion()
            delay(50)


            // The flags are read after the queries, so they can reflect a status reply that
            // arrived during the 300 ms of gaps. If that reply comes later, flags from an earlier
            // reply decide. The 250 ms wait comes before the calibration command.
            PrinterConnectManager.instance.currentPrinter?.let {
                val status = it.status
                if (!status.isPaperOut && !status.isPaperCoverOpen) {
                    Timber.a("初始化信息查询，没有开盖,没有缺纸")

                    delay(250)
                    port.calibratePaper()
                    delay(50)
                }
            }


            // Also reset after calibration, so the flag stays set for about 300 ms, or about 600
            // ms when calibration is sent.
            PrinterState.isConnected = false
        } catch (e:Exception) {
            Timber.a("queryQ5PrinterState,e:${e.message}")
        }
    }

    /**
     * Runs only for the TMY Q1a family. It fills name, address and model from the connection
     * record, then sends VsonPtBlue commands one second apart. Q1a-series printers get three extra
     * commands, so the sequence takes about eight seconds instead of five.
     */
    private suspend fun queryTMYPrinterState() {
        try {
            Timber.a("queryTMYPrinterState,${PrinterState.isConnected}")
            if (PrinterConnectManager.instance.currentPrinter?.isTmyQ1aFamily() != true) return
            if (!tryStartQuery()) return
            try {

                PrinterConnectManager.instance.currentPrinter?.let {
                    // Trimmed copies from the printer record overwrite the status fields before
                    // any reply arrives. The model is the printer type's simple name.
                    it.status.name = it.name.trim()
                    it.status.address = it.address.trim()
                    it.status.printerModel = it.printerType.simpleName
                }
                delay(1000)


                if (PrinterConnectManager.instance.currentPrinter?.isTmyQ1aSeries() == true) {
                    VsonPtBlue.getInstance().sendCommandE1() // label roll tag
                    delay(1000)

                    VsonPtBlue.getInstance().sendCommandC2() // feed lines to the print location
                    delay(1000)
                }


                VsonPtBlue.getInstance().sendCommandD1() // paper
                delay(1000)

                VsonPtBlue.getInstance().sendCommandB2() // version
                delay(1000)

                VsonPtBlue.getInstance().sendCommandB3() // battery
                delay(1000)

                VsonPtBlue.getInstance().sendCommandD2() // head temperature
                delay(1000)


                if (PrinterConnectManager.instance.currentPrinter?.isTmyQ1aSeries() == true) {
                    VsonPtBlue.getInstance().sendCommandB4() // standby time
                    delay(1000)
                }

                // Sent last with no wait after it, so the busy flag is cleared right away while
                // this reply may still be pending.
                VsonPtBlue.getInstance().sendCommandB1() // serial number


                PrinterState.isConnected = false
            } catch (e:Exception) {
                e.printStackTrace()
                Timber.a("queryPrinterState,eeee:${Unit}")
            }
        } catch (e:Exception) {
            Timber.a("queryTMYPrinterState,e:${e.message}")
        }
    }


    /**
     * Checks that the current printer is serial-supported and that no sequence is running. It then
     * sends the four YxESCPrinter queries 50 ms apart and clears the flag about 200 ms after
     * starting. onBatteryLevel runs the same queries without the family check.
     */
    private suspend fun queryYxPrinterState() {
        try {
            Timber.a("queryQ5PrinterState")

            if (!(
                            (PrinterConnectManager.instance.currentPrinter?.isSerialSupported() == true)
                )) {
                return
            }

            if (!tryStartQuery()) return

            YxESCPrinter.instance.queryDeviceStatus()
            delay(50)
            YxESCPrinter.instance.queryDeviceInfo()
            delay(50)
            YxESCPrinter.instance.queryPaperState()
            delay(50)
            YxESCPrinter.instance.queryShutTime()
            delay(50)

            PrinterState.isConnected = false
        } catch (e:Exception) {
            Timber.a("queryQ5PrinterState,e:${e.message}")
        }
    }

    /**
     * Closes each port that exists, then clears the print-worker history. The port fields keep
     * their references after closing, so initAiYin and initQ5Printer return early on later calls.
     * An exception from a close skips the steps after it.
     */
    fun closePorts() {
        try {
            Timber.a("closePorts")
            aiYinPort?.let {
                aiYinPort?.close()
            }
            q5Port?.let {
                q5Port?.close()
            }
            PrintHistoryStore.clearPrintWorkerHis()
        } catch (e:Exception) {
            Timber.d("打印机端口关闭异常")
            e.printStackTrace()
        }

    }

    /**
     * Holds the single instance. The companion reaches it through a lazy delegate, so it is
     * created on first use of instance.
     */
    private object PrinterPortManagerHolder {
        val instance = PrinterPortManager()
    }
    companion object {
        val instance: PrinterPortManager by lazy { PrinterPortManagerHolder.instance }

        /**
         * Returns the same object as instance, as do getInstance and getInstanceLazy below.
         */
        val instanceLazy get() = instance
    }

    /**
     * queryType takes its values from here, written by the Q1 sequence in queryPrinterState before
     * each query step.
     */
    enum class PrinterQueryType {
        QUERY_NONE,
        QUERY_STATUS,
        QUERY_BATTERY,
        QUERY_SN,
        QUERY_MODEL,
        QUERY_PRINTER_VER,
        QUERY_BT_MAC,
        QUERY_BT_VER,
        QUERY_BT_NAME,
        QUERY_PAPER_TYPE,
        QUERY_SHUT_TIME
    }
}

fun PrinterPortManager.Companion.getInstance() = instance

fun PrinterPortManager.Companion.getInstanceLazy() = instance
