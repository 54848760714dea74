/*
 * Shows a bottom popup that scans for Bluetooth label printers, lists the supported ones, connects
 * to the one the user taps and offers help screens when nothing is found or the connection fails.
 * onViewCreated binds the views and calls initData, which sets up both lists and starts the scan
 * after a short delay. Scanner callbacks filter the devices and write ScanState values into the
 * shared scanState LiveData, and the printer listener and timeout coroutines write to it as well.
 * A single observer turns each state into a visible layout, a title and an animation. Every
 * coroutine runs on the main dispatcher under one job, which onDestroy cancels.
 */
package com.valvotra.app.label.view.popup

import android.animation.ValueAnimator
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.ble.BluetoothScanner
import com.valvotra.app.label.model.data.BleHelpData
import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterFactory
import com.valvotra.app.label.ui.adapter.BleHelpAdapter
import com.valvotra.app.label.ui.adapter.BluetoothDeviceAdapter
import com.valvotra.app.label.utils.PackagesUtils
import com.valvotra.app.label.utils.PopupLifecycleClass
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showToast
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import unnamed.PrinterType
import kotlin.coroutines.CoroutineContext
import com.valvotra.app.label.printer.getInstanceLazy
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * Implements CoroutineScope itself, so the plain launch calls below all share scope's job and are
 * cancelled together when the popup is destroyed.
 */
class BleConnectPopupWindow(context: Context?) : BasePopupWindow(context), CoroutineScope {

    private val scope: CompletableJob = Job()
    /**
     * Dispatchers.Main keeps every launched block on the main thread, which LiveData.value
     * assignments require.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope
    /**
     * Serves as the lifecycle owner for the scanState observer. It is resumed in init and
     * destroyed in onDestroy, which bounds how long the observer stays attached.
     */
    private val lifecycleHelper = PopupLifecycleClass()

    // 配置参数：最大点击次数、最小时间间隔（毫秒）
    private val maxClickCount = 7
    /**
     * With maxClickCount, this means seven taps on the title within this window toggle the system
     * Bluetooth list setting.
     */
    private val clickIntervalMillis = 2000L // 2秒内连续点击有效

    // 点击记录数组
    private var clickTimes = LongArray(maxClickCount)

    /**
     * Shows the fixed helpItems rows when scanning finds nothing or the user opens the help from
     * the failure text.
     */
    private var helpList: RecyclerView? = null
    private var helpLayout: ConstraintLayout? = null
    /**
     * Fixed help rows, each with an icon, a title and a hint, submitted once to helpAdapter in
     * initData.
     */
    private val helpItems = listOf(
        BleHelpData(
            R.drawable.ic_labelingmachine,
            "标签机已开机（长按开机键）",
            "标签机充电时，灯亮但未开机，请长按开机键"
        ),
        BleHelpData(
            R.drawable.ic_bluetooth,
            "手机蓝牙功能已开启，并授权获取定位",
            "打开系统-蓝牙，找到app，勾选允许定位权限"
        ),
        BleHelpData(
            R.drawable.ic_phone,
            "标签机未连接其他APP",
            "如已连接其他手机中的本APP，请先断开"
        ),
        BleHelpData(
            R.drawable.ic_position,
            "确保标签机在手机附近",
            "距离在30厘米内最佳"
        ),
    )
    private var helpAdapter: BleHelpAdapter? = null

    private var titleText: AppCompatTextView? = null

    private var devicesList: RecyclerView? = null
    private var searchLayout: ConstraintLayout? = null
    private var connectLayout: ConstraintLayout? = null
    private var selectLayout: ConstraintLayout? = null
    private var selectDevLayout: ConstraintLayout? = null
    private var selectNameText: AppCompatTextView? = null
    private var connectDevText: AppCompatTextView? = null
    private var connectFailText: AppCompatTextView? = null
    private var retryButton: AppCompatButton? = null
    private var connectIcon: LottieAnimationView? = null
    private var selectIcon: AppCompatImageView? = null

    private var deviceAdapter: BluetoothDeviceAdapter? = null

    /**
     * Set only when a list item is tapped. The retry button, the connecting icon and the failure
     * event all read it, and it stays null if no item was tapped.
     */
    private var selectedDevice: BluetoothDevice? = null
    /**
     * Created anew on each ConnectSuccess to schedule the auto-dismiss. onDestroy clears its
     * pending callbacks.
     */
    private var handler: Handler? = null
    /**
     * Holds the current ten-second connect timeout so that a later ConnectStart can cancel it
     * before starting a new one.
     */
    private var connectTimeoutJob: Job? = null

    /**
     * The single source of UI state. The scanner callbacks, the printer listener, the retry button
     * and the timeouts all write to it, and only the observer in onViewCreated reads it to change
     * views.
     */
    private val scanState = MutableLiveData<ScanState>()

    private var scanner: BluetoothScanner? = null

    init {
        setContentView(createPopupById(R.layout.popup_ble_connect))
        // The popup height is 65 percent of the screen height, truncated; for example, 2400 px
        // gives 1560 px.
        setHeight((context!!.resources.displayMetrics.heightPixels * 0.65f).toInt())
        setBackground(R.color.white_40)
        setPopupGravity(80)
        lifecycleHelper.onResume()

        scanner = BluetoothScanner.getInstance(App.INSTANCE)

        setBackgroundColor(805306368)
    }

    /**
     * 连接成功、失败的监听
     */
    private val printListener = object : PrintResultListener {
        // Maps the connection result to ConnectSuccess or ConnectFail. The error message and type
        // are not used beyond the first statement.
        override fun onPrintResult(connectResult: Boolean, errorMsg: String?, type: String?) {
            Timber.a("onPrintConnectStatusListener,$connectResult, $errorMsg, $type")
            scanState.value = if (connectResult) {
                ScanState.ConnectSuccess
            } else {
                ScanState.ConnectFail
            }
        }
    }

    /**
     * Returns true only while the latest state is ConnectSuccess. After a later ConnectFail it
     * returns false.
     */
    fun isConnectSuccess(): Boolean {
        return scanState.value == ScanState.ConnectSuccess
    }

    /**
     * Builds a printer from the trimmed name and address and starts the connection with
     * printListener. A null device or a null printer leaves the state unchanged, and runCatching
     * swallows any exception thrown on the way.
     */
    private fun connectDevice(device: BluetoothDevice?) {
        Timber.a("connect:${device?.name}")
        runCatching {
            device?.run {
                PrinterFactory.createPrinter(
                    name.trim(),
                    address.trim()
                )?.let {
                    // Set before startConnect, so the observer shows the connecting layout and
                    // arms the timeout even if the result arrives later.
                    scanState.value = ScanState.ConnectStart
                    PrinterConnectManager.getInstanceLazy().startConnect(it, printListener, false)
                }
            }
        }
    }

    /**
     * Keeps the times of the last maxClickCount taps in a sliding array. Example: taps at 0, 300,
     * ..., 1800 ms leave clickTimes[0] = 0, which is at least 1800 - 2000, so the toggle fires.
     * Because a fresh array holds zeros, fewer than seven taps pass only if uptime is under two
     * seconds.
     */
    private fun onMultiClick(
        maxClickCount: Int,
        clickIntervalMillis: Long
    ) {
        // 更新点击记录（整体左移）
        System.arraycopy(
            /* src = */ clickTimes, /* srcPos = */
            1, /* dest = */
            clickTimes, /* destPos = */
            0, /* length = */
            clickTimes.size - 1
        )

        // 记录当前点击时间
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()

        // 检查连续点击条件
        if (clickTimes[0] >= SystemClock.uptimeMillis() - clickIntervalMillis) {
            // Resetting the array means another full seven taps are needed before the next toggle.
            clickTimes = LongArray(maxClickCount)
            Timber.a("$clickIntervalMillis" + "内连续点击了$maxClickCount" + "次")

            // 切换是否隐藏系统蓝牙列表
            val mmkv = MmkvUtils.getDefaultStore()
            Timber.a("T::class,${Boolean::class},KV_HIDE_SYSTEM_BLE,${Boolean::class.simpleName}")
            // Reads the current flag and writes its inverse. The toast is chosen from the old
            // value, so hide == true means the list has just been shown again.
            val hide = mmkv.decodeBool("KV_HIDE_SYSTEM_BLE", false)
            MmkvUtils.getDefaultStore().encode("KV_HIDE_SYSTEM_BLE", !hide)
            if (hide) {
                context.showToast("已打开系统蓝牙列表")
            } else {
                context.showToast("已隐藏系统蓝牙列表")
            }
        }
    }

    /**
     * Runs the scan from the main scope so that the device callback can update scanState and the
     * adapter directly. The stored hide flag is inverted and passed to the scanner as its last
     * argument.
     */
    private fun startScan() {
        launch {
            runCatching {
                scanState.value = ScanState.Scanning
                val mmkv = MmkvUtils.getDefaultStore()
                Timber.a("T::class,${Boolean::class},KV_HIDE_SYSTEM_BLE,${Boolean::class.simpleName}")
                val isHide = mmkv.decodeBool("KV_HIDE_SYSTEM_BLE", false)
                scanner?.startScan({ bluetoothDevice, _ ->
                    val majorDeviceClass = bluetoothDevice.bluetoothClass?.majorDeviceClass
                    // Devices with any other major class, or with no Bluetooth class, are skipped
                    // without logging.
                    if (majorDeviceClass == BluetoothClass.Device.Major.IMAGING ||
                        majorDeviceClass == BluetoothClass.Device.Major.UNCATEGORIZED
                    ) {
                        // Both the name and the address must be non-null, non-blank and must not
                        // be the literal text null in any letter case.
                        if (bluetoothDevice.name != null && !bluetoothDevice.name.trim().equals("null", true) && bluetoothDevice.name.trim().isNotEmpty() &&
                            bluetoothDevice.address != null && !bluetoothDevice.address.trim().equals("null", true) && bluetoothDevice.address.trim().isNotEmpty()
                        ) {
                            // Q3 names ending in _BLE or _ble are logged separately here. The next
                            // check then drops every other name with those endings as well.
                            if (bluetoothDevice.name.contains("Q3") && (bluetoothDevice.name.endsWith("_BLE") || bluetoothDevice.name.endsWith("_ble"))) {
                                Timber.a("去除Q3BLE:${bluetoothDevice.name}")
                                return@startScan
                            }
                            if (bluetoothDevice.name.endsWith("_BLE") || bluetoothDevice.name.endsWith("_ble")) {
                                Timber.a("去除全部BLE:${bluetoothDevice.name}")
                                return@startScan
                            }
                            // Only names accepted by PrinterType for this app's version code reach
                            // the list.
                            if (!PrinterType.isSupported(
                                    PackagesUtils.getVersionCode(context),
                                    bluetoothDevice.name
                                )
                            ) {
                                return@startScan
                            }
                            // ScanToDevice replaces only the states declared before ConnectStart,
                            // and never ScanComplete. A device found during an attempt or after a
                            // result therefore cannot pull the UI back to the selection list.
                            if (scanState.value!!.ordinal < ScanState.ConnectStart.ordinal && scanState.value != ScanState.ScanComplete) {
                                scanState.value = ScanState.ScanToDevice
                            }
                            Timber.a("添加真正支持的打印机:${bluetoothDevice.name},${bluetoothDevice.address}")
                            // Every accepted callback adds the device, so the same device could
                            // appear more than once if the scanner reports it more than once.
                            deviceAdapter?.add(bluetoothDevice)
                        }
                    }
                }, { deviceList ->
                    Timber.a("onScanComplete-> ${deviceList.size}, ${scanState.value?.ordinal}")
                    // Completion is ignored once a connection has started. Otherwise the state
                    // becomes ScanComplete, then ScanEmpty at once if no device was added.
                    if (scanState.value!!.ordinal < ScanState.ConnectStart.ordinal) {
                        scanState.value = ScanState.ScanComplete
                        if (deviceAdapter?.itemCount == 0) {
                            scanState.value = ScanState.ScanEmpty
                        }
                    }
                }, !isHide)
            }
        }
    }

    /**
     * The close and cancel buttons pass false, while ConnectStart and onDismiss use the default
     * true. The scanner decides what the flag changes.
     */
    private fun stopScan(fromScanComplete: Boolean = true) {
        scanner?.stopScan(fromScanComplete)
    }

    /**
     * Must run after the views are bound, because it attaches adapters to devicesList and
     * helpList. onViewCreated calls it right after the findViewById calls.
     */
    fun initData() {
        scanState.value = ScanState.Init

        deviceAdapter = BluetoothDeviceAdapter()
        // A tap stores the device and connects at once. A null device name makes the !! throw,
        // which the catch below turns into a toast.
        deviceAdapter!!.setOnDebouncedItemClick { adapter, _, position ->
            try {
                Timber.d("setOnDebouncedItemClick $position，${(adapter.getItem(position) as BluetoothDevice?)?.name}")
                val device = adapter.getItem(position) as BluetoothDevice?
                if (device != null) {
                    selectNameText?.text = device.name!!
                    selectedDevice = device
                    connectDevice(device)
                }
            } catch (e: Exception) {
                Timber.a("setOnDebouncedItemClick,e:${e.message}")
                context.showToast("无法连接标签机，请检查蓝牙是否打开")
            }
        }
        devicesList?.layoutManager = LinearLayoutManager(context)
        devicesList?.adapter = deviceAdapter

        helpAdapter = BleHelpAdapter().apply {
            submitList(helpItems)
        }
        helpList?.layoutManager = LinearLayoutManager(context)
        helpList?.adapter = helpAdapter

        launch {
            // Starts scanning 400 ms after setup, on the same scope, so a destroy before then
            // cancels the scan start.
            delay(400)
            startScan()
        }
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()
    }

    /**
     * Clears pending handler posts so the auto-dismiss cannot fire after destruction, then drops
     * the view and adapter references.
     */
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        handler = null

        deviceAdapter = null
        helpAdapter = null
        selectedDevice = null
        devicesList?.setAdapter(null)
        devicesList?.layoutManager = null
        devicesList = null
        helpList?.adapter = null
        helpList?.layoutManager = null
        helpList = null

        titleText = null
        retryButton = null
        connectFailText = null
        connectDevText = null
        selectNameText = null
        selectIcon = null
        connectIcon = null
        connectLayout = null
        helpLayout = null
        selectDevLayout = null
        selectLayout = null
        searchLayout = null
        super.onDestroy()

        // Cancelling the job stops any pending timeout, delayed failure display or delayed scan
        // start from touching the cleared views.
        scope.cancel()
        lifecycleHelper.onDestroy()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        runCatching {
            // Any failure while applying the padding is ignored so that the rest of the view setup
            // still runs.
            contentView.applyNavigationBarPadding()
        }

        searchLayout = contentView.findViewById(R.id.cl_ble_search)
        connectLayout = contentView.findViewById(R.id.cl_ble_connect)
        selectLayout = contentView.findViewById(R.id.cl_ble_select)
        helpLayout = contentView.findViewById(R.id.cl_ble_help)
        helpList = contentView.findViewById(R.id.rlv_ble_help)
        titleText = contentView.findViewById(R.id.tv_ble_title)
        devicesList = contentView.findViewById(R.id.rlv_ble_devices)

        selectDevLayout = contentView.findViewById(R.id.cl_ble_select_dev)
        selectNameText = contentView.findViewById(R.id.tv_ble_select_name)
        connectDevText = contentView.findViewById(R.id.tv_ble_connect_dev)
        connectFailText = contentView.findViewById(R.id.tv_ble_connect_fail)
        retryButton = contentView.findViewById(R.id.bt_help_retry)

        // Opens the help layout from the connection failure screen. The retry button text set here
        // later decides whether retry searches again or reconnects.
        connectFailText?.setOnClickListener { v ->
            titleText?.text = "“解决方案”"
            helpLayout?.visible()
            searchLayout?.gone()
            connectLayout?.gone()
            selectLayout?.gone()

            if (scanState.value == ScanState.ScanFail) {
                retryButton?.text = "重新搜索"
            } else {
                retryButton?.text = "重新连接"
            }
        }

        // Stops the scan without the completion flag before dismissing, the same as the cancel
        // button below.
        contentView.findViewById<AppCompatImageView>(R.id.iv_ble_close).setOnClickListener { v ->
            Timber.a("ivClose")
            stopScan(false)
            dismiss()
        }
        contentView.findViewById<AppCompatButton>(R.id.bt_search_cancel)
            .setOnClickListener { v ->
                Timber.a("btSearchCancel")
                stopScan(false)
                dismiss()
            }

        // Hidden gesture: see onMultiClick for the seven-tap toggle.
        titleText?.setOnClickListener { v ->
            onMultiClick(this.maxClickCount, this.clickIntervalMillis)
        }

        retryButton?.setOnClickListener { v ->
            if (retryButton?.text == "重新搜索") {
                startScan()
                scanState.value = ScanState.Scanning
            } else {
                // connectDevice sets ConnectStart again, so the observer runs twice. If
                // selectedDevice is null, nothing connects and the timeout later reports
                // ConnectFail.
                scanState.value = ScanState.ConnectStart
                connectDevice(selectedDevice)
            }
        }

        connectIcon = contentView.findViewById(R.id.lav_ble_connect_icon)
        selectIcon = contentView.findViewById(R.id.iv_ble_select_icon)
        initData()

        // ScanComplete falls into the empty else branch, so the layout from the previous state
        // stays on screen.
        scanState.observe(lifecycleHelper) { currentScanState: ScanState? ->
            try {
                Timber.a("currentScanState:${currentScanState}")
                when (currentScanState) {
                    // Each branch makes one of the search, select, help or connect layouts visible
                    // and hides the others. ConnectFail defers hiding the others.
                    ScanState.Init, ScanState.Scanning -> {
                        titleText?.text = "“搜索标签机”"
                        searchLayout?.visible()
                        connectLayout?.gone()
                        selectLayout?.gone()
                        helpLayout?.gone()
                    }

                    ScanState.ScanToDevice -> {
                        titleText?.text = "“发现可连接的标签机”"
                        searchLayout?.gone()
                        connectLayout?.gone()
                        selectLayout?.visible()
                        helpLayout?.gone()
                    }

                    ScanState.ScanFail, ScanState.ScanEmpty -> {
                        titleText?.text = "“未搜索到标签机”"
                        searchLayout?.gone()
                        connectLayout?.gone()
                        selectLayout?.gone()
                        helpLayout?.visible()
                    }

                    // Each ConnectStart value, including a repeated one, restarts the timeout
                    // coroutine and stops the scan again.
                    ScanState.ConnectStart -> {
                        connectIcon?.setAnimation(R.raw.ble_connect)
                        connectIcon?.setRepeatCount(ValueAnimator.INFINITE)
                        connectIcon?.playAnimation()
                        PrinterType.findByName(selectedDevice?.name.toString())?.let {
                            selectIcon?.setImageResource(PrinterType.getDeviceIcon(it))
                        }
                        connectFailText?.gone()

                        titleText?.text = "“发现可连接的标签机”"
                        connectDevText?.setTextColor(context.resources.getColor(R.color.tv_color_81))
                        connectDevText?.text = "“设备正在连接中 请勿关闭标签机电源...”"
                        searchLayout?.gone()
                        connectLayout?.visible()
                        selectLayout?.gone()
                        helpLayout?.gone()
                        // Scanning stops once a connection attempt begins. The ordinal checks in
                        // startScan ignore any late callbacks.
                        stopScan()

                        connectTimeoutJob?.cancel()
                        connectTimeoutJob = launch {
                            delay(10000)
                            // After 10 s the timeout turns the state into ConnectFail only if no
                            // result has replaced ConnectStart.
                            if (scanState.value == ScanState.ConnectStart) {
                                Timber.a("连接超时")
                                scanState.value = ScanState.ConnectFail
                            }
                        }
                    }

                    ScanState.ConnectSuccess -> {
                        connectIcon?.setAnimation(R.raw.ble_success)
                        connectIcon?.setRepeatCount(0)
                        connectIcon?.playAnimation()
                        titleText?.text = "“发现可连接的标签机”"
                        connectDevText?.setTextColor(context.resources.getColor(R.color.tv_color_81))
                        connectFailText?.gone()
                        connectDevText?.text = "设备连接成功"
                        searchLayout?.gone()
                        connectLayout?.visible()
                        selectLayout?.gone()
                        helpLayout?.gone()

                        // Uses the current looper, falling back to the main looper, and dismisses
                        // after 2 s only if the popup is still showing and still successful.
                        handler = Handler((Looper.myLooper() ?: Looper.getMainLooper()))
                        handler?.postDelayed({
                            if (isShowing && scanState.value == ScanState.ConnectSuccess) {
                                dismiss()
                            }
                        }, 2000)
                    }

                    ScanState.ConnectFail -> {
                        connectIcon?.setAnimation(R.raw.ble_fail)
                        connectIcon?.setRepeatCount(0)
                        connectIcon?.playAnimation()
                        // The failure animation plays at once, while the failure text and colour
                        // appear 2.5 s later, and only if the state is still ConnectFail and the
                        // popup still showing.
                        connectLayout?.visible()

                        runCatching {
                            selectedDevice?.run {
                                runCatching {
                                    // The event title is the name up to the first underscore; for
                                    // example, a name of X1_ABCD gives X1. Errors are swallowed so
                                    // the failure UI still runs.
                                    val title = name.split("_")[0]
                                    QtEventUtils.qtDeviceConnectFail(title, name, address, false)
                                }
                            }
                        }
                        launch {
                            delay(2500)
                            if (isShowing && scanState.value == ScanState.ConnectFail) {
                                connectFailText?.visible()
                                titleText?.text = "“发现可连接的标签机”"
                                connectDevText?.text = "设备连接失败"
                                connectDevText?.setTextColor(context.resources.getColor(R.color.tv_color_53))
                                searchLayout?.gone()
                                selectLayout?.gone()
                                helpLayout?.gone()
                            }
                        }
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.a("currentScanState,eeee:${Unit}")
            }
        }
    }

    /**
     * Stops the scan on every dismissal, including the automatic one after a successful
     * connection.
     */
    override fun onDismiss() {
        super.onDismiss()
        Timber.a("onDismiss")
        stopScan()
    }

    /**
     * The declaration order matters, because startScan compares ordinals. Every scanning state
     * must come before ConnectStart and every connection state after it.
     */
    enum class ScanState {
        Init, // 弹窗初始化
        Scanning, // 搜索扫描中
        ScanToDevice, // 发现设备
        ScanComplete, // 扫描完成
        ScanFail, // 设备扫描失败
        ScanEmpty, // 设备扫描为空
        ConnectStart, // 连接开始
        ConnectSuccess, // 连接成功
        ConnectFail, // 连接失败
    }
}
