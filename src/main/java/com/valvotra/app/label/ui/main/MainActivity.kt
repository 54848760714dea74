/*
 * Main host activity that sets up app-wide listeners at startup and turns printer-status events
 * into popups. initData runs SignCheck, cancels queued print work, registers Bluetooth callbacks
 * and subscribes to login-expiry and printer-status events on the shared EventBusCore. Each
 * subscription's Job is cancelled by a lifecycle observer on destroy. The resumed flag, cleared in
 * onPause and set in onResume, gates most popups, so events arriving while paused can only dismiss
 * popups, never show them. Popups live in nullable fields, the old instance is destroyed before a
 * new one replaces it, and onDestroy destroys them before releasing printer ports, the connection
 * and the Bluetooth monitor.
 */
package com.valvotra.app.label.ui.main

import android.os.Bundle
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.work.WorkManager
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrintHistoryStore
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterErrorStatus
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.SignCheck
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.LoginOverduePopup
import com.valvotra.app.label.view.popup.PrinterCalibrationPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.UnauthorizedAppPopup
import com.valvotra.app.mvi.base.BaseActivity
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.cancelToast
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pritarel.ptlib.printer.VsonPtBlue
import com.pritarel.ptlib.printer.VsonPtConfig
import app.bluetooth.BluetoothMonitor
import app.config.KvSettings
import app.config.PrinterState
import app.label.event.LabelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import unnamed.PrinterType
import kotlin.system.exitProcess
import com.valvotra.app.label.getApp

class MainActivity : BaseActivity() {
    /**
     * Each popup field holds at most one instance at a time; the show methods below either reuse a
     * showing instance or destroy the old one before creating a replacement.
     */
    private var loginPopup: LoginOverduePopup? = null
    private var reminderPopup: ReminderPopup? = null
    private var unauthorizedPopup: LabelUnauthorizedPopup? = null
    private var exitPopup: UnauthorizedAppPopup? = null
    private var calibrationPopup: PrinterCalibrationPopup? = null
    /**
     * Starts as true, so status events delivered between initData and the first onResume can
     * already show popups.
     */
    private var resumed = true

    override fun initData(savedInstanceState: Bundle?) {
        // A false result from SignCheck shows UnauthorizedAppPopup, whose action finishes the
        // activity and ends the process; there is no return, so the rest of initData still runs
        // while that popup is up.
        val check = SignCheck(this, "E7:08:9E:E3:51:AD:CB:FD:8A:7F:7A:92:6E:4F:E7:A6:60:6E:EC:26").check()
        if (!check) {
            exitPopup?.onDestroy()
            exitPopup = null
            exitPopup = UnauthorizedAppPopup(this)
            exitPopup?.showPopupWindow()
            exitPopup?.setListener(object : UnauthorizedAppPopup.UnauthorizedListener {
                override fun onAction() {
                    // 退出应用
                    finish()
                    exitProcess(0)
                }
            })
        }
        startPrintWorker()
        initBluetoothManager()
        // runCatching swallows any exception from qtEnterApp so startup continues.
        runCatching {
            QtEventUtils.qtEnterApp()
        }
        // 全局监听打印机状态消息(通过flow)
        printerStatusMsg()
        QtEventUtils.qtHomeEnter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The theme is set before setContentView so activity_main is inflated with Theme_Label.
        setTheme(R.style.Theme_Label)
        setContentView(R.layout.activity_main)
        // 状态栏高度
        val clMain = findViewById<ConstraintLayout>(R.id.cl_main)
        // 处理通知栏消息
        handleNotificationOpen()
        // The measured height is stored in the global KvSettings.statusBarHeight, where other code
        // can read it after this activity's view is built.
        val statusBarHeight = com.valvotra.app.label.utils.StatusBarUtils.getHeight(
                clMain ,
                baseContext
        )
        Timber.i("statusBarHeight:${statusBarHeight}")
        KvSettings.statusBarHeight = statusBarHeight
    }

    private fun printerStatusMsg() {
        // Subscribes with this activity as owner, the event class's full name as key, CREATED as
        // the minimum state and Main.immediate as dispatcher; the key must match the one used by
        // postEvent, as handleNotificationOpen does for PushJumpState. The returned Job is handed
        // to LoginEventObserver below.
        val loginJob = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .observeEvent<LabelEvent.LoginOverdueState>(
                    this ,
                    LabelEvent.LoginOverdueState::class.java.name ,
                    Lifecycle.State.CREATED ,
                    Dispatchers.Main.immediate ,
                    false
            ) {
                Timber.i("登录过期的," + it.expiry)
                loginPopup()
            }
        lifecycle.addObserver(LoginEventObserver(loginJob , false))

        // 打印机状态消息
        val job = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .observeEvent<LabelEvent.PrinterStatusChange>(
                    this ,
                    LabelEvent.PrinterStatusChange::class.java.name ,
                    Lifecycle.State.CREATED ,
                    Dispatchers.Main.immediate ,
                    false
            ) {
            // Handler for every printer-status event; a null status is ignored entirely.
            Timber.i("SharedFlowEventBus,打印机状态更新 Main:" + it.kind + ",time:" + it.timestamp + ",printerStatus:" + it.status)
            try {
                val printerStatus = it.status
                printerStatus?.let { status ->
                    if (resumed) {
                        if (status.isPaperOut) { // 无纸
                            printerReminderPopupShow(PrinterErrorStatus.PAPER)
                        }

                        if (status.isPaperCoverOpen) {
                            printerReminderPopupShow(PrinterErrorStatus.COVER)
                        }

                        if (status.isLowBattery) {
                            printerReminderPopupShow(PrinterErrorStatus.LOWPOWER)
                        }

                        if (status.isOverheated) { // 温度过高
                            printerReminderPopupShow(PrinterErrorStatus.TEMPERATURE)
                        }

                        if (status.isPaperJam) {
                            printerReminderPopupShow(PrinterErrorStatus.PAPER_JAM)
                        }

                        // Page-used-up is only reported when paper is present and the cover is
                        // closed, so paper-out or cover-open takes precedence.
                        if (status.isPageUseUp) {
                            if (!status.isPaperOut && !status.isPaperCoverOpen) {
                                printerReminderPopupShow(PrinterErrorStatus.PAGE_USE_UP)
                            }
                        }

                        if (!status.isPaperOut && !status.isPaperCoverOpen && status.isPageUnauthorized) {
                            labelUnauthorizedPopupShow()
                        }
                    }

                    // The status counts as normal when none of paper out, cover open, overheated
                    // or page used up is set; low battery and paper jam do not block this branch,
                    // and the empty branch means nothing is dismissed for the four listed states.
                    if (status.isPaperOut ||
                            status.isPaperCoverOpen ||
                            status.isOverheated ||
                            status.isPageUseUp
                    ) {
                    } else {
                        Timber.i("打印机状态均正常, status:$status")
                        val currentPrinter = PrinterConnectManager.instance.currentPrinter
                        if (currentPrinter != null) {
                            if (resumed) {
                                // 黑标纸(校准)
                                if (status.paperType == PaperType.BLACK_FLAG_PAPER &&
                                        currentPrinter.isTmyQ1aFamily()
                                ) {
                                    val state = MmkvUtils.decodeValue<Boolean>(
                                            "KV_PRINTER_CALIBRATION_STATE"
                                    )
                                    Timber.i("kv,state:$state")
                                    //  第一次保留并提示用户校准, 下次就是默认校准模式，不用提示
                                    if (!state) {
                                        showCalibrationPopupDialog()
                                    }
                                }
                            }
                            // The reminder popup is only dismissed when the battery is not low, so
                            // a low-battery warning stays up; for Q5/Q20 or Smart printers it also
                            // stays up during a paper jam.
                            val lowBattre = status.isLowBattery
                            // 电池电量充足以外的在异常弹窗中提示
                            if (!lowBattre) {
                                if (currentPrinter.isQ5OrQ20Series() ||
                                        currentPrinter.isSmartSeries()
                                ) {
                                    Timber.i("printerReminderWindow111:$reminderPopup")
                                    if (!status.isPaperJam) {
                                        reminderPopup?.dismiss()
                                    }
                                    // 如果是纸张堵塞状态，就啥也不关
                                } else {
                                    Timber.i("printerReminderWindow222:$reminderPopup")
                                    reminderPopup?.dismiss()
                                }
                            }
                        }
                    }

                    // This dismissal does not depend on resumed, so a paused activity still closes
                    // the label-unauthorized popup once the state clears.
                    if (!status.isPageUnauthorized) {
                        Timber.i("打印机状态,关闭标签未授权弹窗")
                        unauthorizedPopup?.dismiss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        lifecycle.addObserver(PrinterStatusEventObserver(job , false))
    }

    /**
     * Returns early while a login popup is already showing; otherwise creates a new one whose
     * confirm action navigates to the login screen through loginRedirectListener.
     */
    private fun loginPopup() {
        // 防止重复弹出
        loginPopup?.let {
            if (it.isShowing) {
                return
            }
        }
        loginPopup = LoginOverduePopup(this@MainActivity)
        loginPopup?.showPopupWindow()
        loginPopup?.listener = loginRedirectListener
    }

    // 通知栏消息点击
    private fun handleNotificationOpen() {
        // The message is taken from the intent data URI string, or from the JMessageExtra extra
        // when that is empty; it must be a JSON object whose n_extras field holds a JSON
        // BannerData. Any parse failure is caught and only logged.
        try {
            Timber.i("handleOpenClick,用户点击打开了通知")
            var msg = intent.data?.toString()
            if (TextUtils.isEmpty(msg)) {
                if (intent.extras != null) {
                    msg = intent.extras?.getString("JMessageExtra")
                }
            }
            Timber.i("msg content is:$msg")
            if (TextUtils.isEmpty(msg)) return
            msg?.let {
                val data = JSONObject(it)

                val bannerStr = data.optString("n_extras")
                val gson = GsonBuilder().create()
                val bannerData = gson.fromJson<BannerData>(
                        bannerStr ,
                        TypeToken.getParameterized(BannerData::class.java).type
                )
                Timber.i("handleOpenClick,data:$msg")
                Timber.i("handleOpenClick,bannerData:$bannerData")
                // PushJumpState is posted one second later with 0L as the last argument; the
                // coroutine runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed before the delay ends.
                this@MainActivity.lifecycleScope
                    .launch {
                        delay(1000)
                        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                LabelEvent.PushJumpState::class.java.name ,
                                LabelEvent.PushJumpState(bannerData) ,
                                0L
                        )
                    }
            }
        } catch (e: Exception) {
            Timber.i("handleOpenClick,eeeee:" + e.message)
        }
    }

    // 显示标签未授权弹窗
    private fun labelUnauthorizedPopupShow() {
        // 判断activity是否显示中
        Timber.i("labelUnauthorizedPopupShow,activityShow:$resumed")
        // This first pass uses the event's status; after the 200 ms delay below the printer's
        // current status is read again, so the popup appears only if the label is still
        // unauthorized with paper loaded and the cover closed.
        if (!resumed) return
        // 弹窗已显示时不再处理
        unauthorizedPopup?.let {
            if (it.isShowing) {
                return
            }
        }
        // runCatching swallows failures from the status read, the popup and the printer commands.
        this.lifecycleScope
            .launch(Dispatchers.Main) {
                runCatching {
                    // 延迟200毫秒
                    delay(200)
                    val currentPrinter = PrinterConnectManager.instance.currentPrinter
                    if (currentPrinter == null) return@runCatching
                    // 当前打印机状态
                    val status = currentPrinter.status
                    Timber.i("labelUnauthorizedPopupShow,status2:$status")
                    // 无纸或开盖时有其他弹窗提示, 否则标签未授权状态下显示标签未授权提示
                    if (!status.isPaperOut &&
                            !status.isPaperCoverOpen &&
                            status.isPageUnauthorized
                    ) {
                        // Checked again because another launch may have shown the popup during the
                        // delay; return@launch ends this whole coroutine.
                        unauthorizedPopup?.let {
                            if (it.isShowing) {
                                return@launch
                            }
                        }
                        // A non-showing instance is destroyed before a fresh popup is created.
                        if (unauthorizedPopup != null) {
                            unauthorizedPopup?.onDestroy()
                            unauthorizedPopup = null
                        }
                        if (unauthorizedPopup == null) {
                            unauthorizedPopup = LabelUnauthorizedPopup(this@MainActivity)
                            unauthorizedPopup?.showPopupWindow()
                            // After showing the popup, a follow-up query is sent according to the
                            // printer family: queryStatus on the Q5 port, sendCommandC2 for TmyQ1a
                            // series, queryRfidInfo for serial-capable printers; other printers
                            // get no query.
                            if (currentPrinter.isQ5OrQ20Series() ||
                                    currentPrinter.isSmartSeries()
                            ) {
                                val printerPortManager = PrinterPortManager.instance.q5Port
                                printerPortManager?.queryStatus()
                            } else if (currentPrinter.isTmyQ1aSeries()) {
                                VsonPtBlue.getInstance().sendCommandC2()
                            } else if (currentPrinter.isSerialSupported()) {
                                YxESCPrinter.instance.queryRfidInfo()
                            }
                        }
                    }
                }
            }
    }

    // 显示黑标纸校准弹窗
    private fun showCalibrationPopupDialog() {
        // The stored flag is set to true before the popup appears, so the prompt is not repeated
        // even if the user closes it without confirming.
        if (calibrationPopup != null) {
            calibrationPopup?.onDestroy()
            calibrationPopup = null
        }
        // 默认设置为校准模式
        MmkvUtils.defaultStore.encode("KV_PRINTER_CALIBRATION_STATE" , true)
        calibrationPopup = PrinterCalibrationPopup(this)
        calibrationPopup?.showPopupWindow()
        calibrationPopup?.setListener(object : PrinterCalibrationPopup.PrinterCalibrationListener {
            override fun onConfirmed() {
                // 设置打印类型
                val currentPrinter = PrinterConnectManager.instance.currentPrinter
                if (currentPrinter != null) {
                    // Only TMY_Q1A_S printers act on confirm. The paper type is read when the user
                    // confirms, not when the popup opened: serial paper maps to continuous,
                    // black-flag paper to gap_transparent and anything else to gap, after which
                    // sendStartRequest(false) is sent.
                    when (currentPrinter.printerType) {
                        PrinterType.TMY_Q1A_S -> {
                            when (currentPrinter.status.paperType) {
                                PaperType.SERIAL_PAPER -> {
                                    // 连续纸
                                    VsonPtConfig.labelPaperType =
                                            VsonPtConfig.LabelPaperType.continuous
                                }
                                PaperType.BLACK_FLAG_PAPER -> {
                                    VsonPtConfig.labelPaperType =
                                            VsonPtConfig.LabelPaperType.gap_transparent
                                }
                                else -> {
                                    VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.gap
                                }
                            }
                            VsonPtBlue.getInstance().sendStartRequest(false)
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    // 显示提示弹窗
    private fun printerReminderPopupShow(errorStatus: PrinterErrorStatus) {
        // A showing popup is reused and switched to the new status; otherwise any old instance is
        // destroyed and a new popup is created with errorStatus.
        if (!resumed) return
        Timber.i("printerReminderPopupShow,activityShow:$resumed, " + reminderPopup?.isShowing)
        val reminderPopup = reminderPopup
        if (reminderPopup != null && reminderPopup.isShowing) {
            reminderPopup.showStatus(errorStatus)
            return
        }
        this.reminderPopup?.onDestroy()
        this.reminderPopup = null
        if (this.reminderPopup == null) {
            val currentWindow = ReminderPopup(this , status = errorStatus)
            this.reminderPopup = currentWindow
            currentWindow.showPopupWindow()
        }
    }

    /**
     * Popups are destroyed before super.onDestroy. The printer and Bluetooth cleanup runs in one
     * try block, so an exception in an earlier step skips the later ones and is only logged.
     */
    override fun onDestroy() {
        unauthorizedPopup?.onDestroy()
        unauthorizedPopup = null
        exitPopup?.onDestroy()
        exitPopup = null
        reminderPopup?.onDestroy()
        reminderPopup = null
        calibrationPopup?.onDestroy()
        calibrationPopup = null
        super.onDestroy()
        try {
            PrintHistoryStore.clearPrintWorkerHis()
            PrinterPortManager.instance.closePorts()
            PrinterConnectManager.instance.disconnectCurrentPrinter()
            BluetoothMonitor.getInstance(App.getApp()).release()
            cancelToast()
            QtEventUtils.qtExitApp()
        } catch (e: Exception) {
            Timber.i("onDestroy,e:" + e.message)
        }
    }

    // WorkManager 打印任务
    private fun startPrintWorker() {
        // Only cancels WorkManager work tagged BasePrintWorker.WORK_NAME; nothing is enqueued
        // here, and runCatching ignores a WorkManager failure.
        runCatching {
            WorkManager.getInstance(this)
                .cancelAllWorkByTag(BasePrintWorker.WORK_NAME)
        }
    }

    // 初始化蓝牙监控
    private fun initBluetoothManager() {
        Timber.i("BluetoothReceiverManager")
        // The monitor is a shared instance bound to the application; its callbacks are set here
        // and it is released in onDestroy. Only the state-off and ACL-disconnect callbacks change
        // state; the others only log.
        val bluetoothMonitor = BluetoothMonitor.getInstance(App.getApp())
        bluetoothMonitor.setOnTurningOn {
            Timber.i("BluetoothManager,蓝牙正在打开")
        }
        bluetoothMonitor.setOnStateOn {
            Timber.i("BluetoothManager,蓝牙已经打开")
        }
        bluetoothMonitor.setOnTurningOff {
            Timber.i("BluetoothManager,蓝牙正在关闭")
        }
        // Turning Bluetooth off disconnects the current printer and clears the global
        // PrinterState.isConnected flag.
        bluetoothMonitor.setOnStateOff {
            Timber.i("BluetoothManager,蓝牙已经关闭")
            PrinterConnectManager.instance.disconnectCurrentPrinter()
            PrinterState.isConnected = false
        }
        // A disconnect is acted on only when a printer is current and connected and both names are
        // non-blank and not the literal text null in any case. It then matches by substring, so a
        // device named LP-01 (2) disconnects a current printer named LP-01. Any exception,
        // including one from reading device.name, is swallowed.
        bluetoothMonitor.setOnAclDisconnected { device ->
            runCatching {
                Timber.i("BluetoothManager,设备断开: " + device.name)
                val currentPrinter = PrinterConnectManager.instance.currentPrinter
                if (currentPrinter != null) {
                    if (PrinterConnectManager.instance.isConnected()) {
                        val deviceName = device.name
                        val printerName = currentPrinter.name
                        // 名称为空或为 "null" 时不处理
                        if (deviceName != null && !deviceName.trim().equals("null", true) &&
                                deviceName.trim().isNotEmpty() &&
                                printerName != null && !printerName.trim().equals("null", true) &&
                                printerName.trim().isNotEmpty()
                        ) {
                            if (device.name.contains(printerName)) {
                                Timber.i("断开当前已连接的设备")
                                // 断开当前已连接的设备
                                PrinterConnectManager.instance.disconnectCurrentPrinter()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires fragment_container to hold a NavHostFragment; the unchecked cast throws otherwise.
     */
    private val loginRedirectListener: LoginOverduePopup.LoginOverdueListener =
            object : LoginOverduePopup.LoginOverdueListener {
                override fun onConfirm() {
                    val navHostFragment = supportFragmentManager.findFragmentById(
                            R.id.fragment_container
                    ) as NavHostFragment
                    val navController = navHostFragment.navController
                    navController.navigate(R.id.loginFragment)
                }
            }

    /**
     * Cancels the login-expiry subscription Job on ON_DESTROY; the sticky event is removed only
     * when removeOnDestroy is true, and printerStatusMsg passes false.
     */
    private class LoginEventObserver(
            private val job: Job ,
            private val removeOnDestroy: Boolean
    ) :
            DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.i("observeEvent,onDestroy:" + LabelEvent.LoginOverdueState::class.java.name)
            job.cancel()
            if (removeOnDestroy) {
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .removeStickyEvent(LabelEvent.LoginOverdueState::class.java.name)
            }
        }
    }

    /**
     * Same pattern as LoginEventObserver, for the printer-status subscription and its key.
     */
    private class PrinterStatusEventObserver(
            private val job: Job ,
            private val removeOnDestroy: Boolean
    ) :
            DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            Timber.i("observeEvent,onDestroy:" + LabelEvent.PrinterStatusChange::class.java.name)
            job.cancel()
            if (removeOnDestroy) {
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .removeStickyEvent(LabelEvent.PrinterStatusChange::class.java.name)
            }
        }
    }

    /**
     * Clearing the flag stops new reminder, unauthorized and calibration popups while the activity
     * is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Setting the flag again allows popups again; a status that arrived while paused is not
     * replayed here.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
