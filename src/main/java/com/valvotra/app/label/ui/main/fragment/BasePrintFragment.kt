/*
 * Drives label printing on a connected printer. It gets privacy consent and the Bluetooth
 * prerequisites, lets the user confirm a label size, then finds an image file and sends it to the
 * printer. The public entry points are ensureLoginAndConnect, downloadAndPrint,
 * showPrinterPrePopup and showTemplatePrintPopupWindow; each opens a popup whose listener object
 * carries the flow forward. Without a connection, showPrinterPrePopup falls back to the privacy
 * check and permission chain, which ends in the Bluetooth connect popup, so only a later call
 * reaches the size popup. That popup's confirm callback prints the record kept in printRecord.
 * Permission and settings steps are joined into one suspend function through continuations that
 * the settings popup resumes, and every popup field is destroyed in onDestroyView.
 */
package com.valvotra.app.label.ui.main.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.startup.AppInitializer
import androidx.viewbinding.ViewBinding
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.startup.UserStatUpInitializer
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.ui.main.fragment.label.LabelEditViewModel
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.BleConnectPopupWindow
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.PermissionJumpPopupWindow
import com.valvotra.app.label.view.popup.PermissionPopupType
import com.valvotra.app.label.view.popup.PermissionPrePopup
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.PrivacyAgreementPopupWindow
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.label.view.popup.PrinterPreSizePopup
import com.valvotra.app.label.view.popup.TemplatePopupType
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseActivity
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.showFragmentToast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import app.permission.PermissionDescription
import app.bluetooth.DeviceCapabilityChecker
import app.config.PermissionGroups
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.android.ext.android.getKoin
import timber.log.Timber
import com.valvotra.app.label.getInstance
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getCurrentPrinter

/**
 * Subclasses pass their binding inflater through to BaseBindingFragment. The host activity must be
 * a BaseActivity, because jumpSettingListener casts activity to it and the cast throws otherwise.
 * Popups are created on demand and replaced or reused on reopen. printRecord holds the last record
 * passed to showPrinterPrePopup until the next call overwrites it.
 */
abstract class BasePrintFragment<VB : ViewBinding>(inflate: (LayoutInflater) -> VB) :
    BaseBindingFragment<VB>(inflate) {

    // 蓝牙连接弹窗
    private var bleConnectPopup: BleConnectPopupWindow? = null

    // 隐私政策指引弹窗
    private var privacyAgreementPopup: PrivacyAgainPopup? = null

    // 提示弹窗
    private var tipPopup: PrivacyAgreementPopupWindow? = null

    // 打印前置尺寸弹窗
    private var printerPrePopup: PrinterPreSizePopup? = null

    // 权限跳转弹窗
    private var jumpSettingPopup: PermissionJumpPopupWindow? = null

    // 权限前置弹窗
    private var permissionPopup: PermissionPrePopup? = null

    // 模板打印弹窗
    private var templatePrintPopup: TemplatePrintPopupWindow? = null

    // 当前待打印的记录
    private var printRecord: PrintHistoryRoom? = null

    // 隐私政策再次弹窗回调
    private val privacyListener = object : PrivacyAgainPopup.Listener {
        // Links tapped inside the privacy popup open in the system browser, not inside the app.
        override fun onLinkClick(url: String) {
            ActionExt.navSystemBrowser(requireActivity(), Uri.parse(url))
        }

        override fun onDismiss(
            privacyAgainJump: Boolean,
            type: PrivacyAgreementType,
            permissions: List<IPermission>?,
            isPick: Boolean?,
        ) {
            Timber.d("privacyAgainJump:${privacyAgainJump},  type:${type}" + ",  permissions:${permissions}" + ", isPick:${isPick}")
            // Only a dismissal with privacyAgainJump true counts as acceptance. Any other
            // dismissal leaves the privacy flags untouched, and the connect flow just stops there.
            if (privacyAgainJump) {
                acceptAgreementAndStartup()
                // 类型为登录时，接受隐私后继续连接蓝牙
                if (type == PrivacyAgreementType.LOGIN) {
                    // For LOGIN, re-entering ensureLoginAndConnect after acceptAgreementAndStartup
                    // has set the agreed flag takes the user straight on to the Bluetooth
                    // permission chain.
                    ensureLoginAndConnect()
                }
            }
        }
    }

    private val templatePrintListener = object : TemplatePrintPopupWindow.Listener {
        override fun onLoginRequired() {
            // Navigates to login only when there is no session; if the user is already logged in
            // the callback does nothing.
            if (!UserSession.isLoggedIn()) {
                showFragmentToast("请先登录")
                navigateById(R.id.action_global_loginFragment)
            }
        }

        override fun onEditRequested(jsonPath: String, data: LabelBasicsData, item: TemplateData) {
            Timber.d("templateData:${jsonPath},  data:${data}")
            // Opens the label editor on the chosen template. The extra keys are plain string
            // literals, so whatever reads them must use the same literals. Type, width, height and
            // orientation are copied straight from the popup's LabelBasicsData.
            startActivity(
                Intent(
                    requireContext(),
                    LabelEditActivity::class.java
                ).apply {
                    putExtra(
                        "INTENT_LABEL_TYPE",
                        "OPEN_TEMPLATE"
                    )
                    putExtra(
                        "INTENT_LABEL_JSON_PATH",
                        jsonPath
                    )
                    //设置模板类型
                    putExtra(
                        "INTENT_LABEL_JSON_TYPE",
                        data.type
                    )
                    putExtra(
                        "INTENT_LABEL_JSON_WIDTH",
                        data.width
                    )
                    putExtra(
                        "INTENT_LABEL_JSON_HEIGHT",
                        data.height
                    )
                    putExtra(
                        "INTENT_LABEL_JSON_ORIENTATION",
                        data.orientation
                    )
                },
            )
            QtEventUtils.qtEditorEnter(5)
        }
    }

    /**
     * Size confirmation is the real print step: it turns printRecord into a list of image paths
     * plus PrintParameters and hands them to the current printer.
     */
    private val printerPreListener = object :
        PrinterPreSizePopup.OnSizeConfirmListener {
        override fun onConfirm(
            currentNum: Int,
            labelSizeInfo: LabelSizeInfo,
            isQuickPrint: Boolean,
            isTran: Boolean,
            quickPrintType: Int
        ) {
            val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
            val printHisRoom = printRecord
            // With no current printer or no stored record, the confirm is ignored silently, with
            // no toast.
            if (printer == null || printHisRoom == null) {
                return
            }
            Timber.d("printerInfo,printHisRoom:${printRecord}")
            // Runs in the fragment's lifecycleScope, so the download and print setup are cancelled
            // when the fragment is destroyed.
            lifecycleScope.launch {
                val list = ArrayList<String>()
                var currentPath: String

                // 当前图片的路径
                currentPath = ""
                // An empty iconPathValue leaves currentPath empty, and the check further down
                // reports that as a failed download.
                if (printHisRoom.iconPathValue.isNotEmpty()) {
                    // A path that contains the app's package name is treated as a file already on
                    // the device and used as is. Anything else is treated as a URL to fetch into
                    // the cache.
                    if (printHisRoom.iconPathValue.contains(requireContext().packageName)) {
                        //本地文件
                        currentPath = printHisRoom.iconPathValue
                    } else {
                        //网络图片，按id确定缓存文件名
                        var fileName: String?

                        val cloudId = printHisRoom.cloudIdValue
                        val localId = printHisRoom.localIdValue
                        // The cache file name uses the first usable id: cloudId, then localId,
                        // then timeValue. A value is unusable when it is null, blank, or the text
                        // "null" in any case. So cloudId " NULL " together with localId "" falls
                        // through to timeValue.
                        if (cloudId != null && !cloudId.trim().equals("null", true) && cloudId.trim().isNotEmpty()) {
                            fileName = printHisRoom.cloudIdValue
                        } else if (localId != null && !localId.trim().equals("null", true) && localId.trim().isNotEmpty()) {
                            fileName = printHisRoom.localIdValue
                        } else {
                            fileName = printHisRoom.timeValue
                        }
                        // Builds cacheDir/<folder>/<prefix><id><suffix> from
                        // FolderInfo.PRINT_ORIGINAL, the same layout downloadAndPrint uses for its
                        // cache file.
                        val localTempFilePath = "${context?.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}${FolderInfo.PRINT_ORIGINAL.prefix}${fileName}${FolderInfo.PRINT_ORIGINAL.suffix}"
                        //图片是否存在
                        val originalImgFile = File(localTempFilePath)
                        // An existing cache file is reused without checking its age or contents.
                        if (!originalImgFile.exists()) {
                            // path is returned once download returns. It holds localTempFilePath
                            // only if onSuccess ran by then; otherwise it stays empty.
                            currentPath = async {
                                var path = ""
                                DownloadManager.download(
                                    url = printHisRoom.iconPathValue,
                                    saveFile = localTempFilePath,
                                    onSuccess = {
                                        Timber.d("图片下载完毕,${it.absolutePath}")
                                        path = localTempFilePath
                                    },
                                    onFailure = {
                                        Timber.d("图片下载失败,${it}")
                                        path = ""
                                    }
                                )
                                path
                            }.await()
                        } else {
                            currentPath = localTempFilePath
                        }
                    }
                }
                // An empty path covers both a missing iconPathValue and a failed download;
                // printing stops with a toast.
                if (currentPath.isEmpty()) {
                    showFragmentToast("图片下载失败，无法打印")
                    return@launch
                }
                // Q5/Q20-series, Smart-series, TmyQ1a-family and serial-capable printers get a
                // single image; other printers get one copy of the path per requested copy. With
                // currentNum 3, a Q5 gets one path and another model gets three identical paths.
                // printNum is 3 in both cases.
                val num = when {
                    // 这些机型只放入一张图片
                    PrinterConnectManager.getInstance().getCurrentPrinter()?.isQ5OrQ20Series() == true ||
                        PrinterConnectManager.getInstance().getCurrentPrinter()?.isSmartSeries() == true ||
                        PrinterConnectManager.getInstance().getCurrentPrinter()?.isTmyQ1aFamily() == true ||
                        PrinterConnectManager.getInstance().getCurrentPrinter()?.isSerialSupported() == true -> {
                        1
                    }
                    // 其他机型按份数放入图片
                    else -> {
                        currentNum
                    }
                }
                repeat(num) {
                    list.add(currentPath)
                }
                // INTERVAL_LABEL with isTran gives BLACK_FLAG_PAPER, and INTERVAL_LABEL without it
                // gives LABEL_PAPER. Every other label type, such as CONTINUOUS_LABEL, gives
                // SERIAL_PAPER.
                val paperType: PaperType = if (printHisRoom.labelTypeValue == LabelType.INTERVAL_LABEL.name) {
                    if (isTran) {
                        PaperType.BLACK_FLAG_PAPER
                    } else {
                        PaperType.LABEL_PAPER
                    }
                } else {
                    PaperType.SERIAL_PAPER
                }
                Timber.d("labelSizeInfo:${labelSizeInfo},${printHisRoom.labelTypeValue}, path:${currentPath}, paperType:${paperType}")

                // printerInfo and labelChangeSize come from the printer captured at confirm time,
                // not from the stored record.
                val printParameters = PrintParameters(
                    filePath = list,
                    labelInfo = labelSizeInfo,
                    printerInfo = printer.printerType,
                    labelChangeSize = printer.getLabelScale(),
                    printNum = currentNum,
                    paperType = paperType,
                    isQuickPrint = isQuickPrint
                )
                printer.startPrint(requireContext(), printParameters, null)

                // The print job is started before analytics, and any reporting error is swallowed
                // so it cannot surface after printing was handed off.
                try {
                    QtEventUtils.qtLabelPrint(
                        printer.printerType.simpleName,
                        printer.name,
                        printer.address,
                        currentNum,
                        paperType.name,
                        quickPrintType,
                        UserSession.isLoggedIn(),
                        printer.status.rfidWidth,
                        printer.status.rfidHeight,
                        printer.status.rfidSize,
                        printer.status.rfidType
                    )
                } catch (ignore: Throwable) {

                }
            }
        }
    }

    // 请求权限回调
    private val permissionListener = object : PermissionPrePopup.PermissionPreListener {
        override fun onPermissionConfirmed(type: PermissionPopupType, isAgain: Boolean) {
            // Only the BLE popup type goes on to the permission request; other types are ignored
            // here.
            if (type == PermissionPopupType.BLE) {
                requestBlePermissionAndConnect()
            }
        }
    }

    // 跳转去设置界面-回调
    private val jumpSettingListener = object : PermissionJumpPopupWindow.PermissionJumpListener {
        // Links the settings popup back to checkScanPermission: the continuation is resumed with
        // whether the requirement is now met.
        override fun onResult(type: JumpSettingType, isPick: Boolean, continuation: Continuation<Boolean>?) {
            Timber.d("permissionJump: ${type}," + "${isPick}")
            // Declining the jump resumes with false, which makes checkScanPermission return false.
            if (!isPick) {
                continuation?.resume(false)
            } else {
                (activity as BaseActivity).startActivity(type.intent) { _, _ ->
                    when (type) {
                        //GPS
                        JumpSettingType.GPS -> {
                            // After returning from location settings, the real location switch
                            // decides the result, not the user's tap.
                            val gpsOpen = DeviceCapabilityChecker.DeviceStateChecker.isLocationEnabled(
                                requireContext()
                            )
                            Timber.d("是否打开了GPS: $gpsOpen")
                            continuation?.resume(gpsOpen)
                        }
                        //地址设置
                        JumpSettingType.ADDRESS_SETTING -> {
                            // After the app settings page, the result is whether every Bluetooth
                            // permission is now granted. The same check runs twice, once for the
                            // log and once for the result.
                            val isAllGranted = XXPermissions.isGrantedPermissions(requireActivity(), PermissionGroups.getBluetoothPermissions())
                            Timber.d("ADDRESS_SETTING,是否授权全部权限了: $isAllGranted")
                            continuation?.resume(
                                XXPermissions.isGrantedPermissions(
                                    requireActivity(),
                                    PermissionGroups.getBluetoothPermissions()
                                )
                            )
                        }
                        //蓝牙
                        JumpSettingType.BLE -> {
                            // The Bluetooth state is read after 200 ms and, if it is still off,
                            // again after another 1000 ms. A switch that turns on within about 1.2
                            // s of returning therefore still counts as on.
                            lifecycleScope.launch {
                                delay(200)
                                var bleOpen = DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(
                                    App.getInstance()
                                )
                                if (!bleOpen) {
                                    delay(1000)
                                    bleOpen = DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(
                                        App.getInstance()
                                    )
                                }
                                Timber.d("是否打开了蓝牙: $bleOpen")
                                continuation?.resume(bleOpen)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示隐私政策弹窗（用于登录前再次确认）。
     */
    private fun showPrivacyAgreementPopup(type: PrivacyAgreementType) {
        Timber.d("privacyAgreementAgainPopupWindowShow")
        // The old popup is destroyed and replaced each time, so only one privacy popup exists. The
        // listener is attached after the popup is shown.
        privacyAgreementPopup?.onDestroy()
        privacyAgreementPopup = null
        privacyAgreementPopup = PrivacyAgainPopup(
            requireContext(), type, null, false
        )
        privacyAgreementPopup?.showPopupWindow()
        privacyAgreementPopup?.setListener(privacyListener)
    }

    /**
     * 接受隐私政策后更新登录状态存储中的隐私标记，并初始化 UserStatUpInitializer。
     */
    private fun acceptAgreementAndStartup() {
        // Sets both the agreed flag and the popup-shown flag, so ensureLoginAndConnect stops
        // asking once they are stored.
        UserSession.setPrivacyAgreed(true)
        UserSession.setPrivacyPopup(true)
        // androidx.startup creates UserStatUpInitializer on demand. Once it is initialized in the
        // process, later calls return the existing component instead of running it again.
        AppInitializer.getInstance(requireContext())
            .initializeComponent(UserStatUpInitializer::class.java)
    }

    /**
     * 请求蓝牙（以及定位）相关权限，成功后弹出蓝牙连接弹窗。
     */
    private fun requestBlePermissionAndConnect() {
        // 启动蓝牙搜索权限申请
        lifecycleScope.launch {
            // 检查扫描权限
            if (checkScanPermission(requireActivity())) {
                // Any earlier connect popup is destroyed first, so repeated calls show one fresh
                // popup instead of stacking them.
                withContext(Dispatchers.Main) {
                    // 先销毁原来的
                    bleConnectPopup?.onDestroy()
                    bleConnectPopup = null
                    bleConnectPopup = BleConnectPopupWindow(requireContext())
                    bleConnectPopup?.showPopupWindow()
                }
            }
        }
    }

    /**
     * 检查并引导用户开启扫描（蓝牙/定位）所需权限与开关状态。
     */
    private suspend fun checkScanPermission(activity: Activity): Boolean {
        // 设备是否支持蓝牙
        val isBleSupported =
            DeviceCapabilityChecker.DeviceStateChecker.isBluetoothSupported(context)
        Timber.d("设备是否支持蓝牙: " + isBleSupported)
        // A device without Bluetooth returns false at once, with no permission prompt.
        if (!isBleSupported) {
            return false
        }
        // 挂起直到权限申请有结果
        var hasScanPermission = suspendCoroutine { continuation ->
            XXPermissions.with(activity)
                .permissions(PermissionGroups.getBluetoothPermissions())
                .description(PermissionDescription())
                .request(object : OnPermissionCallback {// 申请权限结果回调
                    // On permanent denial the continuation goes to the settings popup, whose
                    // ADDRESS_SETTING branch resumes it with the re-checked permission state. A
                    // plain denial resumes with false straight away.
                    override fun onDenied(permissions: List<IPermission>, never: Boolean) {
                        // 被永久拒绝？
                        if (never) {
                            Timber.d("被永久拒绝授权，请手动授予蓝牙相关权限")
                            // 如果被永久拒绝，就弹出跳转到应用权限设置页面的引导弹窗
                            showJumpSettingPopup(
                                JumpSettingType.ADDRESS_SETTING,
                                continuation
                            )
                        } else {
                            Timber.d("获取蓝牙权限失败")
                            continuation.resume(false)
                        }
                    }

                    override fun onGranted(permissions: List<IPermission>, all: Boolean) {
                        if (!all) {
                            // 只获取权限成功，但是没全部赋予
                            Timber.d("获取部分权限成功，但部分权限未正常授予")
                        } else {
                            Timber.d("获取蓝牙权限成功")
                            continuation.resume(true)
                        }
                    }
                })
        }
        // The checks run in order, and each one runs only if the ones before it passed:
        // permission, then the location switch, then the Bluetooth switch. For example, granted
        // permission with location on and Bluetooth off skips the GPS popup and shows only the BLE
        // one.
        Timber.d("hasScanPermission:" + hasScanPermission)
        // 判断蓝牙&定位模块是否开启
        // GPS是否开启？
        if (hasScanPermission && !DeviceCapabilityChecker.DeviceStateChecker.isLocationEnabled(
                requireContext()
            )
        ) {
            Timber.d("定位开关没打开,$activity")
            // Suspends until the GPS settings popup resumes with the re-read location state.
            hasScanPermission = suspendCoroutine { continuation ->
                showJumpSettingPopup(
                    JumpSettingType.GPS,
                    continuation
                )
            }
        }
        // 蓝牙是否开启？
        if (hasScanPermission && !DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(
                App.getInstance()
            )
        ) {
            Timber.d("蓝牙开关没打开")
            // Same for Bluetooth. A false here makes the whole check false, and no connect popup
            // is shown.
            hasScanPermission = suspendCoroutine { continuation ->
                showJumpSettingPopup(
                    JumpSettingType.BLE,
                    continuation
                )
            }
        }
        Timber.d("hasScanPermission结果:" + hasScanPermission)
        return hasScanPermission
    }

    /**
     * 展示跳转到系统设置页面的引导弹窗，用户操作结果通过 continuation 返回。
     */
    private fun showJumpSettingPopup(type: JumpSettingType, continuation: Continuation<Boolean>?) {
        // Opening a new settings popup destroys any that is still open. The continuation goes to
        // the new popup, and the shared jumpSettingListener is bound after it is shown.
        jumpSettingPopup?.onDestroy()
        jumpSettingPopup = null
        jumpSettingPopup = PermissionJumpPopupWindow(
            requireContext(), type, continuation
        )
        jumpSettingPopup?.showPopupWindow()
        jumpSettingPopup?.setListener(jumpSettingListener)
    }

    /**
     * 展示模板打印弹窗。
     *
     * @param item     模板数据
     * @param openType 打开类型
     */
    fun showTemplatePrintPopupWindow(
        item: TemplateData,
        openType: TemplatePopupType = TemplatePopupType.TEMPLATE_DES,
        isCollect: Boolean = false,
        tagId: Long? = -1,
        tagName: String? = ""
    ) {
        try {
            // tagId and tagName only feed the analytics call. openType goes to the popup, and
            // isCollect goes to it as loadOnStart.
            Timber.d("templatePrintPopupWindowShow," + "${item.name}, ${templatePrintPopup}")
            // The view model comes from the Koin root scope, which builds a new one on each call.
            val viewModel = getKoin().get<LabelEditViewModel>()
            // The popup is created once and then reused. The listener is bound only at creation,
            // and later calls just reload data through setup.
            if (templatePrintPopup == null) {
                templatePrintPopup = TemplatePrintPopupWindow(
                    requireContext(),
                    item,
                    viewModel,
                    openType,
                    loadOnStart = isCollect
                )
                templatePrintPopup?.showPopupWindow()
                templatePrintPopup?.setListener(templatePrintListener)
            } else {
                templatePrintPopup?.setup(item, viewModel, openType, loadOnStart = isCollect)
                templatePrintPopup?.showPopupWindow()
            }
            // The analytics call has its own catch, so a reporting error cannot stop the popup
            // from showing.
            try {
                QtEventUtils.qtResourceTagClick(
                    item.id,
                    item.name,
                    false,
                    item.favorite,
                    tagId,
                    tagName,
                    item.size?.width,
                    item.size?.height
                )
            } catch (ignore: Throwable) {

            }
        } catch (e: Exception) {
            // Any exception while building or showing the popup, such as requireContext on a
            // detached fragment, is logged and nothing is shown.
            Timber.d("templatePrintPopupWindowShow,eeeee:" + "${e.message}")
        }
    }

    override fun onDestroyView() {
        // Every popup is destroyed and its field cleared before super, so the next view instance
        // builds fresh popups instead of reusing ones tied to the old view. printRecord is left as
        // it is.
        bleConnectPopup?.onDestroy()
        bleConnectPopup = null

        privacyAgreementPopup?.onDestroy()
        privacyAgreementPopup = null


        printerPrePopup?.onDestroy()
        printerPrePopup = null

        tipPopup?.onDestroy()
        tipPopup = null

        jumpSettingPopup?.onDestroy()
        jumpSettingPopup = null

        permissionPopup?.onDestroy()
        permissionPopup = null

        templatePrintPopup?.onDestroy()
        templatePrintPopup = null
        super.onDestroyView()
    }

    /**
     * 确保已同意隐私政策，然后申请蓝牙权限并弹出连接弹窗。
     */
    fun ensureLoginAndConnect() {
        // Privacy must be agreed before any Bluetooth request. The LOGIN-type popup calls back
        // into this method through privacyListener on acceptance.
        if (!UserSession.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(PrivacyAgreementType.LOGIN)
            return
        }
        requestBlePermissionAndConnect()
    }

    // 延迟2s关闭已连接成功的蓝牙弹窗
    fun dismissBlePopupDelayed(status: Int) {
        // status is only logged and does not change the outcome.
        Timber.d("blePopupDismiss,$status,:${bleConnectPopup?.isShowing}")
        // After 2000 ms the popup closes only if it is still showing and reports a successful
        // connection. A popup the user already closed, or a failed connection, is left alone.
        if (bleConnectPopup?.isShowing == true) {
            lifecycleScope.launch {
                delay(2000)
                if (bleConnectPopup?.isShowing == true && bleConnectPopup?.isConnectSuccess() == true) {
                    bleConnectPopup?.dismiss()
                }
            }
        }
    }

    /**
     * 下载图片后弹出打印前置弹窗，已缓存时直接使用缓存
     * @param url  图片网址，为空时不处理
     * @param iconPath  模板id，用于缓存文件名
     */
    fun downloadAndPrint(
        url: String, iconPath: Long, templateData: TemplateData, isCollect: Boolean = false
    ) {
        // An empty URL does nothing, with no toast.
        if (url.isEmpty()) {
            return
        }
        //下载图片
        lifecycleScope.launch {
            // The cache file is keyed by iconPath, so a template whose image was downloaded before
            // opens the size popup without going through DownloadManager.
            val localTempFilePath =
                "${context?.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}${FolderInfo.PRINT_ORIGINAL.prefix}${iconPath}${FolderInfo.PRINT_ORIGINAL.suffix}"
            //图片是否存在
            val originalImgFile = File(localTempFilePath)
            if (!originalImgFile.exists()) {
                // onSuccess switches to Main before showing the popup. On failure the error is
                // only logged and no popup opens.
                DownloadManager.download(
                    url = url, saveFile = localTempFilePath, onSuccess = { file ->
                        Timber.d("封面下载完毕,${file.absolutePath}")
                        withContext(Dispatchers.Main) {
                            // paper_type "flow" maps to CONTINUOUS_LABEL and anything else to
                            // INTERVAL_LABEL. A missing size becomes 300 by 150, and direction
                            // "vertical" gives true. isTemplate is true, and openType is 5 for
                            // collected templates and 4 otherwise.
                            showPrinterPrePopup(
                                PrintHistoryRoom(
                                    0,
                                    localTempFilePath,
                                    "",
                                    "",
                                    "",
                                    "",
                                    (if (templateData.paper_type == "flow") LabelType.CONTINUOUS_LABEL else LabelType.INTERVAL_LABEL).name,
                                    templateData.size?.width ?: 300f,
                                    templateData.size?.height ?: 150f,
                                    templateData.direction == "vertical"
                                ), true, if (isCollect) 5 else 4
                            )
                        }
                    }, onFailure = {
                        Timber.d("封面下载失败,${it}")
                    })
            } else {
                // On a cache hit, the same record as in the download branch is built and the popup
                // is shown directly.
                showPrinterPrePopup(
                    PrintHistoryRoom(
                        0,
                        localTempFilePath,
                        "",
                        "",
                        "",
                        "",
                        (if (templateData.paper_type == "flow") LabelType.CONTINUOUS_LABEL else LabelType.INTERVAL_LABEL).name,
                        templateData.size?.width ?: 300f,
                        templateData.size?.height ?: 150f,
                        templateData.direction == "vertical"
                    ), true, if (isCollect) 5 else 4
                )
            }
        }
    }

    /**
     * 显示“按尺寸打印”前置弹窗（PrinterPreSizePopup）。
     *
     * 业务流程：
     * 1) 若当前未连接打印机，则引导【登录并连接】。
     * 2) 若为连续纸且设备为 Q5 及以上，提示设备不支持该功能。
     * 3) 创建或更新 PrinterPreSizePopup 并绑定确认监听。
     *
     * @param printHisRoom 用于提供默认尺寸/类型的历史数据
     * @param isTemplate   是否为模板数据
     * @param openType     打开类型
     */
    fun showPrinterPrePopup(
        printHisRoom: PrintHistoryRoom,
        isTemplate: Boolean = false,
        openType: Int = 0
    ) {
        // Without a connection the size popup is not shown. The user is led through privacy and
        // connection instead and must start printing again afterwards.
        if (!PrinterConnectManager.getInstance().isConnected()) {
            //先登录，再连接蓝牙
            ensureLoginAndConnect()
            return
        }
        // Continuous labels are refused on printers that report isQ5AndAbove; if there is no
        // current printer, this check passes.
        if (printHisRoom.labelTypeValue == LabelType.CONTINUOUS_LABEL.name) {
            val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
            //当前设备不支持连续纸
            if (printer != null && printer.isQ5AndAbove()) {
                showFragmentToast("当前机型不支持打印连续标签，请切换设备")
                return
            }
        }
        // Stored before the popup is shown because printerPreListener reads it on confirm. A later
        // call replaces it even while an earlier popup is still open.
        printRecord = printHisRoom
        Timber.d("printerPrePopupWindow:" + printHisRoom)
        // The first call builds the popup and binds printerPreListener. Later calls reconfigure
        // the same instance with the new size, type, template flag and openType, without binding
        // the listener again.
        if (printerPrePopup == null) {
            printerPrePopup = PrinterPreSizePopup(
                requireContext(),
                printHisRoom.labelWidthValue,
                printHisRoom.labelHeightValue,
                printHisRoom.labelTypeValue,
                isTemplate,
                openType,
            )
            printerPrePopup?.showPopupWindow()
            printerPrePopup?.setOnSizeConfirmListener(printerPreListener)
        } else {
            //重复调用
            printerPrePopup?.configure(
                printHisRoom.labelWidthValue,
                printHisRoom.labelHeightValue,
                printHisRoom.labelTypeValue,
                isTemplate,
                openType,
            )
            printerPrePopup?.showPopupWindow()
        }
    }
}
