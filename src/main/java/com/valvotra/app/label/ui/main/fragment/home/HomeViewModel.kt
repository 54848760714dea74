/*
 * Drives the home screen: each HomeIntent starts one job that loads data from the repository, the
 * MMKV store, the print-history database or a Bluetooth scan. Each job reports its outcome by
 * copying a new HomeState or sending a one-off HomeEffect. Banner, guider and user-tag requests go
 * through requestDataWithFlow with success and fail callbacks. Print history merges local rows
 * with cloud templates, and the scan posts a connect event on the application-wide event bus. Most
 * results carry the current time, so a repeated load yields a state that differs from the last
 * one.
 */
package com.valvotra.app.label.ui.main.fragment.home

import android.bluetooth.BluetoothClass
import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.App
import com.valvotra.app.label.ble.BluetoothScanner
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.HomeRepository
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.PackagesUtils
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.base.BaseViewModel
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import com.google.gson.Gson
import app.label.event.LabelEvent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.PrinterType
import com.valvotra.app.label.getInstance
import com.valvotra.app.mvi.utils.getDefaultStore

class HomeViewModel(homeRep: HomeRepository) : BaseViewModel<HomeState, HomeIntent, HomeEffect>() {

    private val repository: HomeRepository = homeRep
    /**
     * The scanner singleton is fetched from the application context only when a scan first needs
     * it.
     */
    private val bluetoothScannerLazy = lazy { BluetoothScanner.getInstance(App.getInstance()) }
    private val bluetoothScanner: BluetoothScanner by bluetoothScannerLazy
    override fun createInitialState(): HomeState {
        // Every section starts in its INIT state until the matching intent is handled.
        return HomeState(BannerState.INIT, GuiderState.INIT, PrinterState.INIT, PrintHisState2.INIT, UserTagState.INIT)
    }

    override fun handleIntent(intent: HomeIntent) {
        dispatchIntent(intent)
    }
    /**
     * Each branch is independent and none awaits another, so several intents may run at once and
     * their results can arrive in any order.
     */
    protected fun dispatchIntent(intent: HomeIntent) {
        when (intent) {
            HomeIntent.GetBanner -> {
                Timber.d("GetBanner")
                // Asks the repository for the "banner" list. On success, the list (null when the
                // response is null) and the current time go into bannerState.
                requestDataWithFlow(false,
                    request = { repository.requestBannerOrGuiderData("banner") },
                    successCallback = { mData ->
                        Timber.d("GetBanner:$mData")
                        sendUiState { copy(bannerState = BannerState.SUCCESS(mData?.list, System.currentTimeMillis())) }
                    },
                    failCallback = { code, errorMsg ->
                        Timber.d("failCallback:$code,$errorMsg")
                        if (code != -1) {
                            // A failure code of -1 sends no ApiToastEffect; any other code is sent
                            // as one.
                            sendUiEffect { HomeEffect.ApiToastEffect(code) }
                        }
                        errorMsg?.let {
                            // The message is shown only when, after trimming, it is neither empty
                            // nor the text "null" in any letter case. So " NULL " is dropped while
                            // "timeout" is shown, and both toasts can fire for one failure.
                            if (!it.trim().toString().equals("null", true) && it.trim().toString().isNotEmpty()
                            ) {
                                sendUiEffect { HomeEffect.ShowToastEffect(errorMsg) }
                            }
                        }
                        sendUiState { copy(bannerState = BannerState.FAIL(System.currentTimeMillis().toString())) }
                    }
                )
            }

            HomeIntent.GetGuider -> {
                Timber.d("GetGuider")
                // Follows the same flow as the banner branch, using the "guider" key and
                // guiderState.
                requestDataWithFlow(false,
                    request = { repository.requestBannerOrGuiderData("guider") },
                    successCallback = { mData ->
                        Timber.d("GetGuider:$mData")
                        sendUiState { copy(guiderState = GuiderState.SUCCESS(mData?.list, System.currentTimeMillis())) }
                    },
                    failCallback = { code, errorMsg ->
                        Timber.d("failCallback:$code,$errorMsg")
                        if (code != -1) {
                            sendUiEffect { HomeEffect.ApiToastEffect(code) }
                        }
                        errorMsg?.let {
                            if (!it.trim().toString().equals("null", true) && it.trim().toString().isNotEmpty()
                            ) {
                                sendUiEffect { HomeEffect.ShowToastEffect(errorMsg) }
                            }
                        }

                        sendUiState { copy(guiderState = GuiderState.FAIL(System.currentTimeMillis().toString())) }
                    }
                )
            }

            HomeIntent.GetHisPrinterDetail -> {
                Timber.d("GetPrinterStateDetail")
                // Any throw inside, including a missing key or bad JSON, is swallowed by
                // runCatching, so printerStateUiState keeps its previous value.
                runCatching {
                    val value = with(MmkvUtils.getDefaultStore()) {
                        val theClass = PrinterStatus::class
                        val simpleName = theClass.simpleName
                       Timber.d("T::class,$theClass,KV_LAST_PRINTER,$simpleName")
                        // Reads the last printer, stored as JSON under KV_LAST_PRINTER in the
                        // default MMKV store.
                        val string = decodeString("KV_LAST_PRINTER")
                        if (string.isNullOrEmpty()) {
                            throw IllegalArgumentException("Decoded string for key KV_LAST_PRINTER is null or empty")
                        } else {
                            try {
                                // Throws on malformed JSON, and the non-null assertion also throws
                                // if Gson yields null.
                                Gson().fromJson(string, PrinterStatus::class.java)!!
                            } catch (e: Exception) {
                                Timber.e(e, "Failed to decode JSON")
                                throw e // Re-throw exception to be handled by the outer runCatching
                            }
                        }
                    }
                    value?.let {
                        Timber.d("GetPrinterStateDetail2:$it")
                        sendUiState {
                            copy(printerStateUiState = PrinterState.HisDeviceInfoState(it))
                        }
                    }
                }
            }

            HomeIntent.ScannerPrinterAndConnect -> {
               // Results flow only through the scan callbacks; this intent changes no state
               // itself.
               scanAndConnectBle()
            }

            HomeIntent.GetPrintHisList -> {
                // Runs on the IO dispatcher because it queries Room and waits on a network
                // callback.
                viewModelScope.launch(Dispatchers.IO) {
                    // The first local page (limit 20, offset 0) loads in parallel while the
                    // network request below is in flight.
                    val localDataTask = async {
                        DatabaseProvider.getPrintHisDao().getPage(20, 0)
                    }
                    // Suspends until a callback resumes it. Logged-out users, null responses and
                    // failures all resolve to an empty list, so the merge still runs with local
                    // rows only.
                    val networkData = suspendCoroutine<List<TemplateData>> { continuation ->
                        if (UserSession.isLoggedIn()) {
                            requestDataWithFlow(false,
                                request = {
                                    repository.getHisTemplateList(mapOf("offset" to 0, "limit" to 20))
                                },
                                successCallback = { response ->
                                    if (response != null) {
                                        continuation.resume(response.list)
                                    } else {
                                        continuation.resume(ArrayList())
                                    }
                                },
                                failCallback = { code, _ ->
                                    continuation.resume(ArrayList())
                                }
                            )
                        } else {
                            continuation.resume(ArrayList())
                        }
                    }
                    val localData = localDataTask.await()
                    val bean = arrayListOf<PrintHistoryRoom?>()
                    // A cloud template is added only if it has a cover image and no local row
                    // holds its id as cloudIdValue, so a label already stored locally is listed
                    // once. Example: local cloud ids "5" and "9" with cloud ids 5 and 7 add only
                    // template 7.
                    networkData.forEach {
                        if (it.cover_image != null) {
                            val res =
                                localData.firstOrNull { item -> item.cloudIdValue == it.id.toString() }
                            if (res == null) {
                                val h = it
                                // Missing fields get defaults. paper_type "flow" maps to
                                // CONTINUOUS_LABEL and anything else, null included, to
                                // INTERVAL_LABEL. A null size or zero width gives 300 and a zero
                                // height gives 150. A null, empty or "vertical" direction gives
                                // true, any other value false.
                                bean.add(
                                    PrintHistoryRoom(
                                        0L,
                                        h.cover_image?.file_url ?: "",
                                        "\u6211\u7684\u6807\u7b7e",
                                        h.create_at ?: "",
                                        "",
                                        h.id.toString(),
                                        if (h.paper_type == "flow") LabelType.CONTINUOUS_LABEL.name
                                        else LabelType.INTERVAL_LABEL.name,
                                        if (h.size == null || h.size?.width == 0F) 300F else h.size?.width ?: 300F,
                                        if (h.size == null || h.size?.height == 0F) 150F else h.size?.height ?: 300F,
                                        if (h.direction.isNullOrEmpty() || h.direction == "vertical") true else false
                                    )
                                )
                            }
                        }
                    }
                    // Local rows come first, then new cloud rows; TimeComparator then reorders
                    // them newest first, and a single item needs no sort.
                    val printHisList = mutableListOf<PrintHistoryRoom?>()
                    printHisList.addAll(localData.toMutableList())
                    printHisList.addAll(bean)
                    if (printHisList.size > 1) {
                        printHisList.sortWith(TimeComparator())
                    }
                    sendUiState {
                        copy(printHisState = PrintHisState2.PrintHisInfoState(printHisList as MutableList<PrintHistoryRoom>))
                    }
                }
            }

            HomeIntent.GetUserTag -> {
                Timber.d("GetUserTag")
                // Logged-out users get NotLogin at once, and the return leaves dispatchIntent
                // before any request is made.
                if (!UserSession.isLoggedIn()) {
                    sendUiState { copy(userTagState = UserTagState.NotLogin(System.currentTimeMillis().toString())) }
                    return
                }
                // On success, a non-null tag is also reported through QtEventUtils before the
                // state update. Failures send no toast, unlike the banner and guider branches.
                requestDataWithFlow(false,
                    request = { repository.requestUserTagData() },
                    successCallback = { mData ->
                        Timber.d("GetUserTag:$mData")
                        mData?.tag?.let { QtEventUtils.qtUserTagEvent(it) }
                        sendUiState { copy(userTagState = UserTagState.SUCCESS(mData, System.currentTimeMillis())) }
                    },
                    failCallback = { code, errorMsg ->
                        Timber.d("GetUserTag,failCallback:$code,$errorMsg")
                        sendUiState { copy(userTagState = UserTagState.FAIL(System.currentTimeMillis().toString())) }
                    }
                )
            }


        }

    }

    private fun scanAndConnectBle() {
        Timber.d("bleScannerAndConnect")
        // Each found device passes through the filters in order and returns early at the first one
        // it fails. Devices with no Bluetooth class are ignored outright.
        bluetoothScanner.startScan({ device, rssi ->
            device.apply {
                if (bluetoothClass != null) {
                    // Only imaging and uncategorized devices are considered as printers
                    val majorDeviceClass = bluetoothClass.majorDeviceClass
                    val majorImaging = BluetoothClass.Device.Major.IMAGING == majorDeviceClass
                    val majorUncategorized = BluetoothClass.Device.Major.UNCATEGORIZED == majorDeviceClass
                    if (!(majorImaging || majorUncategorized)) {
                        return@startScan
                    }
                    // Name and address must both be present, non-blank after trimming, and not the
                    // text "null".
                    if (name == null ||
                        name.trim().toString().equals("null", true) ||
                        name.trim().toString().isEmpty()
                    ) {
                        return@startScan
                    }
                    if (address == null ||
                        address.trim().toString().equals("null", true) ||
                        address.trim().toString().isEmpty()
                    ) {
                        return@startScan
                    }

                    // Skip devices whose name carries a BLE suffix
                    if (name.contains("Q3") && (name.endsWith("_BLE") || name.endsWith("_ble"))) {
                        return@startScan
                    } else if (name.endsWith("_BLE") || name.endsWith("_ble")) {
                        Timber.d("去除全部BLE:$name")
                        return@startScan
                    }
                    // Support is decided from the app's version code and the device name together.
                    val versionCode = PackagesUtils.getVersionCode(App.getInstance())
                    if (PrinterType.isSupported(versionCode, name)) {
                        Timber.d("真正支持的打印机:$name")
                        // The device is handed to listeners through the application-scoped
                        // EventBusCore, keyed by the event class name. Scanning then stops so no
                        // later device is posted.
                        val event = LabelEvent.PrinterDeviceConnect(this)
                        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                            .postEvent(LabelEvent.PrinterDeviceConnect::class.java.name, event, 0L)
                        bluetoothScanner.stopScan()
                    }

                }
            }
        }, {
            // Scan completion also stops the scanner, whether or not a device was matched.
            Timber.d("onScanComplete-> ${it.count()}")
            bluetoothScanner.stopScan()
        }, false)
    }

}
