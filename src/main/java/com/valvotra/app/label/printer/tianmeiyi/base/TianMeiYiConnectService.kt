/*
 * Connects to a Bluetooth label printer through the VsonPtBlue library and turns the library's
 * callback messages into updates of the current printer's status, stored values and events on the
 * application-wide event bus. doConnect turns the callback API into a suspend call with a
 * CompletableDeferred, which the first of pair timeout, connect failure or connect success
 * completes. After a successful connection, a coroutine on the class's own scope runs
 * queryPrinterState, which sends a timed series of query commands. The printer's replies come back
 * through onMessage, or for the label-roll query through the raw listener and onQueryResult.
 * Handlers read and write the status of PrinterConnectManager's current printer, looking it up
 * afresh each time and skipping the update when it is null.
 */
package com.valvotra.app.label.printer.tianmeiyi.base

import android.os.Message
import callback.PrinterCallback
import com.valvotra.app.label.App
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.PrinterUpdateManager
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.encodeJson
import com.google.gson.GsonBuilder
import com.pritarel.ptlib.printer.VsonPtBlue
import com.pritarel.ptlib.printer.VsonPtConfig
import app.config.PrinterState
import app.label.event.LabelEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getInstance

/**
 * The service is its own coroutine scope, so the callback object and onQueryResult can start work
 * with a bare launch call that runs on this scope.
 */
class TianMeiYiConnectService : BaseConnectService(), CoroutineScope {
    /**
     * A SupervisorJob keeps a failing child coroutine, such as one status query, from cancelling
     * the other coroutines started on this scope.
     */
    private val job = SupervisorJob()
    /**
     * The getter builds the context on each access, but every launch shares the one job and runs
     * on the Default dispatcher, not the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job


    /**
     * Suspends until the library reports an outcome and returns true only when onConnected fires
     * first; onPairTimeout and onConnectFailed yield false.
     */
    override suspend fun doConnect(device: PrinterDevice): Boolean {
        return try {
            Timber.d("TianMeiYiConnectService,connectAsync:${device.name},  Address:${device.address}")
            // Completed from the callbacks; complete only takes effect on the first call, so a
            // later callback cannot change a result that was already delivered.
            val result = CompletableDeferred<Boolean>()
            VsonPtBlue.getInstance()
                .connectPrinter(App.INSTANCE, device.address, object : PrinterCallback {
                    // Besides failing the pending connect, this asks the connection manager to
                    // drop the current printer.
                    override fun onPairTimeout() {
                        Timber.d("onPairTimeout")
                        result.complete(false)
                        PrinterConnectManager.getInstance().disconnectCurrentPrinter()
                    }

                    // Runs for every library message; msg.what selects which status field is
                    // updated, and a null message is ignored entirely.
                    override fun onMessage(msg: Message?) {
                        Timber.a("onPtMessageRead:$msg")
                        msg?.let {
                            // A field-by-field copy of the incoming message; the argument reads in
                            // the later branches use this copy.
                            val newMsg = Message().apply {
                                copyFrom(it)
                            }
                            when (it.what) {
                                // The Boolean in obj is written to isPaperOut, and a
                                // PrinterStatusChange event carrying the updated status and code
                                // 16 is posted.
                                12 -> {
                                    val printerStatus = it.obj as Boolean
                                    Timber.a(if (printerStatus) "缺纸" else "有纸")
                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                        // Inside this let, it is the printer, so the original
                                        // message is read through msg; both refer to the same
                                        // object.
                                        it.status.isPaperOut = msg.obj as Boolean
                                        val aboutPrinterEvent =
                                            LabelEvent.PrinterStatusChange(
                                                it.status,
                                                16,
                                                System.currentTimeMillis()
                                            )
                                        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                            .postEvent(
                                                LabelEvent.PrinterStatusChange::class.java.name,
                                                aboutPrinterEvent,
                                                0
                                            )
                                    }
                                    // The feed command is sent only when obj is false, that is,
                                    // when isPaperOut was just set to false; a true value sends
                                    // nothing.
                                    if (!(it.obj as Boolean)) {
                                        VsonPtBlue.getInstance().sendCommandC2() // feed lines to the print location
                                    }

                                }
                                // Same pattern as the paper branch: obj becomes isOverheated, and
                                // the posted event uses code 17.
                                13 -> {
                                    val state = if (it.obj as Boolean) {
                                        "过热"
                                    } else {
                                        "过热解除"
                                    }
                                    Timber.a(state)
                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                        it.status.isOverheated = msg.obj as Boolean
                                        val aboutPrinterEvent =
                                            LabelEvent.PrinterStatusChange(
                                                it.status,
                                                17,
                                                System.currentTimeMillis()
                                            )

                                        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                            .postEvent(
                                                LabelEvent.PrinterStatusChange::class.java.name,
                                                aboutPrinterEvent,
                                                0
                                            )
                                    }
                                }
                                // obj becomes isLowBattery, and the posted event uses code 18; a
                                // false value here clears the flag.
                                14 -> {
                                    val printerStatus = it.obj as Boolean
                                    Timber.a(
                                        if (printerStatus) {
                                            "电量低"
                                        } else {
                                            "电量恢复"
                                        }
                                    )
                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                        it.status.isLowBattery = msg.obj as Boolean
                                        val aboutPrinterEvent =
                                            LabelEvent.PrinterStatusChange(
                                                it.status,
                                                18,
                                                System.currentTimeMillis()
                                            )

                                        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                                            .postEvent(
                                                LabelEvent.PrinterStatusChange::class.java.name,
                                                aboutPrinterEvent,
                                                0
                                            )
                                    }

                                }
                                16 -> {
                                    val status = newMsg.arg1
                                    val state = when (status) {
                                        6 -> 2
                                        4 -> 1
                                        345 -> 345
                                        else -> 1
                                    }
                                    Timber.a("VSON_PRINT_GET_AD_STATE:$status, state:$state")

                                }
                                // The serial is stored with every colon removed, so "AB:CD:EF"
                                // becomes "ABCDEF", and the printer is then registered with the
                                // update manager.
                                20 -> {
                                    Timber.a("SN:${msg.obj}")

                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                        it.status.sn =
                                            msg.obj.toString().replace(":", "")
                                        PrinterUpdateManager.instance.deviceRegister(
                                            it
                                        )
                                    }
                                }
                                // obj must be an Int, or the cast throws.
                                21 -> {
                                    val btVer = (msg.obj) as Int
                                    // The reported number is turned into a decimal version: 140
                                    // gives (140 - 40) / 100 + 1 = 2.0, and 45 gives 1.05.
                                    val ptVersion = (btVer - 40) / 100f + 1f
                                    Timber.a("ptVersion:${VsonPtConfig.PT_VER},BT_VER:${btVer},${ptVersion}")

                                    // The version is reported to the update manager first, and a
                                    // firmware query for the same printer follows.
                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                        it.status.printerVersion =
                                            ptVersion.toString()
                                        PrinterUpdateManager.instance.deviceFirmwareReported(
                                            it
                                        )
                                        PrinterUpdateManager.instance.queryDeviceFirmware(
                                            it
                                        )
                                    }
                                }
                                // arg2 is taken as the battery percentage and stored in kwhSize,
                                // whatever the charging state in arg1 is.
                                22 -> {
                                    runCatching {
                                        PrinterConnectManager.getInstance().currentPrinter?.let {
                                            it.status.kwhSize = newMsg.arg2
                                        }
                                    }

                                    // arg1: 0 not charging, 3 charging, 4 fully charged
                                    when (newMsg.arg1) {
                                        0 -> {
                                            runCatching {
                                                Timber.a("正常未充电，电量:${newMsg.arg2}%")
                                                // Only in the not-charging state does a level of 20
                                                // or less set isLowBattery and post an event with
                                                // code 30. For example, 20 triggers it and 21 does
                                                // not; this branch never sets the flag back to
                                                // false.
                                                if (newMsg.arg2 <= 20) {
                                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                                        it.status.isLowBattery = true
                                                        val aboutPrinterEvent =
                                                            LabelEvent.PrinterStatusChange(
                                                                it.status,
                                                                30,
                                                                System.currentTimeMillis()
                                                            )
                                                        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).postEvent(
                                                            LabelEvent.PrinterStatusChange::class.java.name,
                                                            aboutPrinterEvent,
                                                            0
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                        3 -> {
                                            Timber.a("充电中")
                                        }
                                        4 -> {
                                            Timber.a("充满")
                                        }
                                    }

                                }
                                // arg1 is stored as the printer's shutTime.
                                23 -> {
                                    Timber.a("获取关机时间(分钟):${newMsg.arg1}")
                                    PrinterConnectManager.getInstance().currentPrinter?.let {
                                        it.status.shutTime = newMsg.arg1
                                    }
                                }
                                24 -> {
                                    Timber.a("设置关机时间(分钟):${newMsg.arg1}")
                                }
                                25 -> {
                                    Timber.a("硬件自动走纸定位到间隙")
                                }
                                26 -> {
                                    Timber.a("设置走纸行数:${newMsg.arg1}")
                                }
                                // The reply's arg1 is persisted under the same key that
                                // queryPrinterState resets to 0 before it sends its queries.
                                27 -> {
                                    Timber.a("获取走纸行数回调:${newMsg.arg1}")
                                    defaultStore
                                        .encode("KV_VSON_ADJUST_SIZE", newMsg.arg1)
                                }
                            }

                            // Posted after every non-null message, whatever its what value, with
                            // the current time in milliseconds as a string so consecutive events
                            // differ.
                            val printerEvent =
                                LabelEvent.PrinterStateChange(
                                    System.currentTimeMillis().toString()
                                )
                            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.PrinterStateChange::class.java.name,
                                printerEvent,
                                0
                            )

                            // The current printer is also published to PrinterState, and its
                            // status is saved as JSON under KV_LAST_PRINTER, so the stored copy
                            // follows each message.
                            PrinterConnectManager.getInstance().currentPrinter?.let { printer ->
                                PrinterState.printer = printer
                                Timber.a("PrinterStateChangeOfTime:${GsonBuilder().create().toJson(printer)}")
                                defaultStore.encodeJson("KV_LAST_PRINTER",
                                    printer.status
                                )
                            }
                        }
                    }

                    override fun onPairing() {
                        Timber.a("onStartBoundDevice")
                    }

                    override fun onConnecting() {
                        Timber.a("onConnecting")
                    }

                    override fun onDisconnected() {
                        // Returns without doing anything unless a current printer exists and
                        // isTmyQ1aFamily returns true; a null current printer also returns early.
                        if (PrinterConnectManager.getInstance().currentPrinter?.isTmyQ1aFamily() != true) return
                        PrinterState.isConnected = false
                        Timber.a("onDisconnected")
                        PrinterConnectManager.getInstance().disconnectCurrentPrinter()
                    }

                    override fun onConnectFailed() {
                        Timber.a("onConnectFail")
                        result.complete(false)
                        PrinterConnectManager.getInstance().disconnectCurrentPrinter()
                    }

                    // The deferred is completed before the query starts, so doConnect returns
                    // without waiting for the status queries.
                    override fun onConnected(s: String?) {
                        Timber.a("onConnectSuccess:${s}")
                        PrinterState.isConnected = false
                        result.complete(true)
                        // Runs on this service's scope, so the query does not block the callback.
                        // The short delay comes before the first command is sent.
                        launch {
                            delay(50)
                            queryPrinterState()
                        }
                    }
                })
            val awst = result.await()
            Timber.a("TianMeiYiConnectService,connectAsync:${awst}")
            awst
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Receives the raw reply registered in queryPrinterState and hands it to RfidModuleExt on a
     * new coroutine.
     */
    private fun onQueryResult(state: Int, result: String) {
        Timber.a("queryPrinterState,state:${state},result:${result}")
        try {
            launch {
                // runCatching swallows any failure in RFID parsing, so the outer catch only sees
                // exceptions thrown by launch itself.
                runCatching {
                    RfidModuleExt.rfidInfoResolve(state, result)
                }
            }
        } catch (e: Exception) {
            Timber.a("Vtr_GetNfcLabel_String,eeee:${e.printStackTrace()}")
        }
    }


    /**
     * Sends a fixed series of query commands spaced one second apart. With the initial delay,
     * about 5 seconds pass before the serial number query on other models, and about 8 seconds on
     * the Q1a series. The replies arrive later through the callbacks.
     */
    suspend fun queryPrinterState() {
        Timber.a("queryPrinterState,${PrinterState.isConnected}")
        // Skip if a status query is already running
        if (!PrinterPortManager.instance.tryStartQuery()) return
        try {
            // Despite its name, PrinterState.isConnected serves here as the query-in-progress
            // flag. It is checked and set in one step, so a second call returns early.

            PrinterConnectManager.getInstance().currentPrinter?.let {
                // Copies trimmed identity fields from the printer into its status, so the status
                // saved as JSON in onMessage carries the name, address and model class name.
                it.status.name = it.name.trim()
                it.status.address = it.address.trim()
                it.status.printerModel = it.printerType.simpleName
            }

            // Clears the stored adjust size before any command is sent, so the key only holds a
            // value that the reply to message 27 writes after this point.
            defaultStore.encode("KV_VSON_ADJUST_SIZE", 0)
            delay(1000)

            PrinterConnectManager.getInstance().currentPrinter?.let {
                // The label-roll query and the paper feed are sent only to the Q1a series, and the
                // raw listener is registered before the query goes out.
                if (it.isTmyQ1aSeries()) {
                    VsonPtBlue.getInstance().setRawListener { result, response ->
                        onQueryResult(result, response)
                    }
                    VsonPtBlue.getInstance().sendCommandE1() // label roll tag, answered through the raw listener
                    delay(1000)

                    VsonPtBlue.getInstance().sendCommandC2() // feed lines to the print location
                    delay(1000)
                }
            }

            VsonPtBlue.getInstance().sendCommandB2() // version
            delay(1000)

            VsonPtBlue.getInstance().sendCommandD2() // head temperature
            delay(1000)

            VsonPtBlue.getInstance().sendCommandB3() // battery
            delay(1000)

            VsonPtBlue.getInstance().sendCommandD1() // paper
            delay(1000)

            // The standby-time query is also limited to the Q1a series.
            PrinterConnectManager.getInstance().currentPrinter?.let {
                if (it.isTmyQ1aSeries()) {
                    VsonPtBlue.getInstance().sendCommandB4() // standby time
                    delay(1000)
                }
            }

            VsonPtBlue.getInstance().sendCommandB1() // serial number
            PrinterState.isConnected = false
        } catch (e: Exception) {
            Timber.a("queryPrinterState,eeee:${e.printStackTrace()}")
        }
    }
}
