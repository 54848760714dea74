/*
 * Runs the home screen: a header with search, label-creation and printer status, a banner, a grid
 * of guide entries and a horizontal print-history row. Most content comes from HomeViewModel,
 * which gets HomeIntent requests. Each screen section watches its own slice of uiState, and an
 * INIT value for a slice sends the matching fetch intent. Printer, firmware and login events
 * arrive on FlowBus through jobs that observeInit creates in onResume and onPause cancels. The
 * header's printer-state text and the add-device button text also act as shared state. Later
 * handlers compare against them, so code that rewrites them must keep the same literal strings.
 */
package com.valvotra.app.label.ui.main.fragment.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import app.label.binding.HomeFragmentBinding
import com.chad.library.adapter4.util.addOnDebouncedChildClick
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.model.data.BannerJumpType
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.TemplateSize
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterFactory
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.startup.UserStatUpInitializer
import com.valvotra.app.label.ui.adapter.BannerImageAdapter
import com.valvotra.app.label.ui.adapter.HomeHisAdapter
import com.valvotra.app.label.ui.adapter.HomeStoreAdapter
import com.valvotra.app.label.ui.flutter.FlutterAiActivity
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.ui.main.fragment.main.MainFragment
import com.valvotra.app.label.NavGraphDirections
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.CreateLabelPopupWindow
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.PrivacyAgreementPopupWindow
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.label.view.popup.TemplatePopupType
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.ext.navigateById
import com.valvotra.app.mvi.ext.navigateByAction
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.FlowBus
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.hyy.highlightpro.HighlightPro
import com.youth.banner.indicator.CircleIndicator
import app.config.KvSettings
import common.LastPrinterCache
import app.config.PermissionGroups
import app.bluetooth.DeviceCapabilityChecker
import app.label.event.LabelEvent
import java.io.File
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * 首页
 */
class HomeFragment : BasePrintFragment<HomeFragmentBinding>(HomeFragmentBinding::inflate) {

    /**
     * Resolved through Koin's viewModel delegate, so it is created on first access and scoped like
     * a normal fragment view model.
     */
    private val viewModel: HomeViewModel by viewModel()

    /**
     * Each Job is kept so it can be cancelled before it is replaced. The five FlowBus jobs from
     * observeInit are recreated on every onResume and cancelled in onPause.
     */
    private var connectStateJob: Job? = null
    private var firmwareUpdateJob: Job? = null
    private var userLoginJob: Job? = null
    private var loginExpiredJob: Job? = null
    private var printerStateJob: Job? = null
    private var printHisJob: Job? = null
    private var scanDeviceJob: Job? = null
    /**
     * State-slice subscriptions made once in initData and cancelled in onDestroyView.
     */
    private var userTagJob: Job? = null
    private var bannerJob: Job? = null
    private var guiderJob: Job? = null
    /**
     * The push-jump subscription is cancelled and nulled just before it is re-created in initData,
     * so a repeated initData never leaves two listeners running.
     */
    private var printHisAdapterJob: Job? = null
    /**
     * The privacy popups are held so that an earlier instance can be destroyed before a new one is
     * built and shown.
     */
    private var privacyPopup: PrivacyAgreementPopupWindow? = null
    private var privacyAgainPopup: PrivacyAgainPopup? = null
    /**
     * Created on first use and then reused. Later opens call resetState instead of building a new
     * window.
     */
    private var createLabelPopup: CreateLabelPopupWindow? = null
    /**
     * Both adapters are nulled in onDestroyView. The state handlers use ?. on them, so a late
     * emission after teardown does nothing.
     */
    private var printHisAdapter: HomeHisAdapter? = null
    private var guiderAdapter: HomeStoreAdapter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        Timber.d("initView")
        val statusBarHeight = KvSettings.statusBarHeight
        Timber.d("statusBarHeight:$statusBarHeight")
        // Only the top padding changes, to the stored status-bar height. The header's content then
        // starts below the status bar, and the other three paddings stay as they are in the
        // layout.
        binding.clHead.setPadding(
            binding.clHead.paddingLeft,
            statusBarHeight,
            binding.clHead.paddingRight,
            binding.clHead.paddingBottom
        )
        initBanner()
        initHistoryList()
        initGuiderList()
        // Either starts the privacy-agreement flow or goes straight to the first-run highlight
        // guide. See showPrivacyPopupIfNeeded for the cases.
        showPrivacyPopupIfNeeded()
        binding.etHeadSearch.setOnClickListener {
            Timber.d("点击搜索")
            navigateById(R.id.action_global_searchFragment)
        }
        binding.ivHeadCollect.setOnClickListener {
            Timber.d("点击常用标签")
            // Common labels need a signed-in user. Guests are sent to login instead, and no click
            // is reported for them.
            if (UserSession.isLoggedIn()) {
                navigateById(R.id.action_global_commonLabelFragment)
                reportHomeClick(4)
            } else {
                navigateById(R.id.action_global_loginFragment)
            }
        }
        binding.btHeadLabelAdd.setOnClickListener {
            Timber.d("新建标签")
            openCreateLabelPopup()
            reportHomeClick(5)
        }
        binding.btHeadLabelAi.setOnClickListener {
            Timber.d("智能体")
            val intent = FlutterAiActivity.createIntent(requireContext())
            startActivity(Intent(intent))
            reportHomeClick(8)
            // The analytics value depends only on the sandbox flag, not on the printer that is
            // connected.
            QtEventUtils.qtHomeAIEvent(if (KvSettings.isSandboxEnabled) "two_inch" else "half_inch")
        }
        // This button lives in the AI variant of the header (gHeadAddAi) but behaves exactly like
        // btHeadLabelAdd. refreshHeadView decides which group is visible.
        binding.btHeadLabelAddAi.setOnClickListener {
            Timber.d("智能体")
            openCreateLabelPopup()
            reportHomeClick(5)
        }
        binding.btHeadPrintAdd.setOnClickListener {
            Timber.d("搜索打印机")
            // The button text records the state here. printerStateChange sets it to "连接设备" only
            // when a cached last printer exists but is disconnected. In that case this click
            // reconnects the cached printer. Any other text goes through the general
            // login-and-connect path.
            if (binding.btHeadPrintAdd.text == "连接设备") {
                // "连接中" must be written before the connect starts. connectHistoryPrinter keeps
                // this text, and printerStateChange(false) checks for it to fall back to
                // ensureLoginAndConnect when this reconnect fails.
                binding.tvHomePrinterState.text = "连接中"
                LastPrinterCache.printer?.let {
                    connectHistoryPrinter(it.status, 1)
                }
            } else {
                ensureLoginAndConnect()
                reportHomeClick(1)
            }
        }

        // All four header printer views lead to the same place: device info when connected, or a
        // header refresh when not.
        binding.ivHomePrinterIcon.setOnClickListener {
            openPrinterInfoFragment()
        }
        binding.tvHomePrinterName.setOnClickListener {
            openPrinterInfoFragment()
        }
        binding.tvHomePrinterState.setOnClickListener {
            openPrinterInfoFragment()
        }
        binding.tvDevFirmwareUpdateText.setOnClickListener {
            openPrinterInfoFragment()
        }
        binding.tvHomeLabelHis.setOnClickListener {
            navigateById(R.id.action_global_printHisFragment)
            reportHomeClick(3)
        }
        binding.ivHomeLabelHisMore.setOnClickListener {
            navigateById(R.id.action_global_printHisFragment)
            reportHomeClick(3)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        Timber.d("initData,GetPrintHisList")
        // Pull-to-refresh asks for banner, guider and user tag again. The spinner is cleared by
        // the banner or guider SUCCESS and FAIL branches, or by an API error effect.
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshHomeData()
        }
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is HomeEffect.ShowToastEffect -> {
                    Timber.d("ShowToastEffect:${effect.text}")
                    showFragmentToast(effect.text)
                }

                is HomeEffect.ApiToastEffect -> {
                    Timber.d("ApiToastEffect:${effect.errCode}")
                    // The spinner is cleared here as well, because a failed request might not
                    // reach a FAIL branch that would clear it.
                    binding.swipeRefreshLayout.isRefreshing = false
                    // errCode is passed to getString as a string resource id. runCatching drops
                    // the toast instead of crashing if the lookup fails or the fragment is no
                    // longer attached.
                    runCatching {
                        showFragmentToast(getString(effect.errCode))
                    }
                }
            }
        }

        // observeState delivers only this slice of uiState. The INIT value works as a trigger: it
        // sends GetBanner, and a later SUCCESS or FAIL fills the banner in.
        bannerJob = viewModel.uiState.observeState(this, bannerStateSelector) { uiState ->
            when (uiState) {
                is BannerState.INIT -> {
                    Timber.d("BannerUiState.INIT ")
                    viewModel.sendUiIntent(HomeIntent.GetBanner)
                }

                is BannerState.SUCCESS -> {
                    Timber.d("BannerUiState.SUCCESS")
                    binding.swipeRefreshLayout.isRefreshing = false
                    // A null list leaves the banner as it was. An empty list hides it. A non-empty
                    // list shows it and replaces its data.
                    uiState.bannerData?.let {
                        if (it.isEmpty()) {
                            binding.homeBanner.gone()
                        } else {
                            binding.homeBanner.visible()
                            binding.homeBanner.setDatas(uiState.bannerData)
                        }
                    }
                }

                is BannerState.FAIL -> {
                    Timber.d("BannerUiState.FAIL")
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.homeBanner.gone()
                }
            }
        }

        // Every outcome ends in refreshHeadView, so the header (AI variant or plain) reflects
        // whatever login and role state UserSession holds once the tag request settles.
        userTagJob = viewModel.uiState.observeState(this, userTagStateSelector) { uiState ->
            when (uiState) {
                is UserTagState.INIT -> {
                    Timber.d("UserTagUiState.INIT ")
                    viewModel.sendUiIntent(HomeIntent.GetUserTag)
                }

                is UserTagState.SUCCESS -> {
                    Timber.d("UserTagUiState.SUCCESS")
                    uiState.userTag?.let {
                        // The access value is stored in UserSession before the header is redrawn,
                        // so refreshHeadView reads the updated session.
                        UserSession.setUserGated(it.access)
                    }
                    refreshHeadView()
                }

                is UserTagState.FAIL -> {
                    Timber.d("UserTagUiState.FAIL")
                    refreshHeadView()
                }

                is UserTagState.NotLogin -> {
                    Timber.d("UserTagUiState.NotLogin")
                    refreshHeadView()
                }
            }
        }

        // Section visibility is decided from the adapter's current items, not from the response
        // itself.
        guiderJob = viewModel.uiState.observeState(this, guiderStateSelector) { uiState ->
            when (uiState) {
                is GuiderState.INIT -> {
                    Timber.d("HomeGuiderUiState.INIT ")
                    viewModel.sendUiIntent(HomeIntent.GetGuider)
                }

                is GuiderState.SUCCESS -> {
                    Timber.d("HomeGuiderUiState.SUCCESS")
                    binding.swipeRefreshLayout.isRefreshing = false
                    uiState.guiderData?.let {
                        guiderAdapter?.submitList(it)
                    }
                    // A null guiderData skips submitList, so the section keeps its earlier entries
                    // and stays visible if it had any. If guiderAdapter is null, the `== true`
                    // test is false, so the title and grid are shown.
                    if (guiderAdapter?.items?.isEmpty() == true) {
                        binding.tvHomeStoreTitle.gone()
                        binding.rlvHeadStore.gone()
                    } else {
                        binding.tvHomeStoreTitle.visible()
                        binding.rlvHeadStore.visible()
                    }
                }

                is GuiderState.FAIL -> {
                    Timber.d("HomeGuiderUiState.FAIL")
                    binding.swipeRefreshLayout.isRefreshing = false
                    // A failure keeps whatever list was shown before, so a refresh failure does
                    // not blank a populated section.
                    if (guiderAdapter?.items?.isEmpty() == true) {
                        binding.tvHomeStoreTitle.gone()
                        binding.rlvHeadStore.gone()
                    } else {
                        binding.tvHomeStoreTitle.visible()
                        binding.rlvHeadStore.visible()
                    }
                }
            }
        }

        // INIT first resets the header to the plain disconnected look, then picks a connection
        // path based on whether a last printer is stored.
        printerStateJob = viewModel.uiState.observeState(this, printerStateUiStateSelector) { uiState ->
            when (uiState) {
                is PrinterState.INIT -> {
                    Timber.d("PrinterStateUiState.INIT ")
                    binding.gHomePrinterState.gone()
                    binding.ivHomePrinterState.setImageResource(R.drawable.ic_disconnected)
                    binding.tvHomePrinterState.text = "未连接"
                    binding.tvHomePrinterName.text = "未连接标签机"
                    binding.btHeadPrintAdd.text = "添加设备"
                    // Any exception while decoding the stored printer counts as "no stored
                    // printer", so a corrupt entry leads to a fresh scan rather than a crash.
                    val printer = try {
                        MmkvUtils.decodeValue<PrinterStatus>("KV_LAST_PRINTER")
                    } catch (e: Exception) {
                        null
                    }
                    // With no stored printer, a background scan-and-connect starts only if
                    // Bluetooth, location and permissions are all ready. Otherwise nothing happens
                    // until the user acts. With a stored printer, the view model is asked for its
                    // details, and the answer arrives as HisDeviceInfoState.
                    if (printer == null) {
                        if (checkPrintPermissions()) {
                            // 没有历史连接过打印机
                            Timber.d("没有历史设备信息，进行后台设备搜索")
                            viewModel.sendUiIntent(HomeIntent.ScannerPrinterAndConnect)
                        }
                    } else {
                        // 恢复上一次打印机连接状态
                        Timber.d("连接历史设备,GetPrinterStateDetail2:$printer")
                        viewModel.sendUiIntent(HomeIntent.GetHisPrinterDetail)
                    }
                }

                is PrinterState.HisDeviceInfoState -> {
                    // The stored record is read again here, rather than taken from the state, and
                    // is connected directly with source tag 3. If it has disappeared since INIT,
                    // this falls back to the permission-gated scan.
                    Timber.d("PrinterStateUiState.打印机的历史信息:${uiState.printerStatus}")
                    // 取本地连接过的打印机历史记录，获取地址，直接进行连接
                    val printer = try {
                        MmkvUtils.decodeValue<PrinterStatus>("KV_LAST_PRINTER")
                    } catch (e: Exception) {
                        null
                    }
                    printer?.let {
                        Timber.d("连接历史设备,GetPrinterStateDetail3:$printer")
                        connectHistoryPrinter(it, 3)
                    } ?: run {
                        Timber.d("没有历史设备信息，进行扫描添加")
                        if (checkPrintPermissions()) {
                            Timber.d("没有历史设备信息，进行扫描添加,有权限")
                            viewModel.sendUiIntent(HomeIntent.ScannerPrinterAndConnect)
                        }
                    }
                }
            }
        }

        printHisJob = viewModel.uiState.observeState(this, printHisStateSelector) { uiState ->
            when (uiState) {
                is PrintHisState2.INIT -> {
                    Timber.d("PrintHisUiState.INIT ")
                }

                is PrintHisState2.PrintHisInfoState -> {
                    Timber.d("PrintHisUiState.PrintHisInfoState,${uiState.printHisList}")
                    // With no history, the empty placeholder is shown and the history group is
                    // made invisible rather than gone, so the section keeps its layout space.
                    if (uiState.printHisList.isNotEmpty()) {
                        binding.clHomePrintHisEmpty.gone()
                        binding.gHomePrinterHisState.visible()
                        printHisAdapter?.submitList(uiState.printHisList)
                    } else {
                        binding.clHomePrintHisEmpty.visible()
                        binding.gHomePrinterHisState.invisible()
                    }
                }
            }
        }

        printHisAdapterJob?.cancel()
        printHisAdapterJob = null
        // Push-jump events are handed on only while the host MainActivity is at least STARTED.
        // Events that arrive while it is in the background are logged and dropped, and any
        // exception inside is swallowed.
        printHisAdapterJob = FlowBus.observe<LabelEvent.PushJumpState>(this, Lifecycle.State.CREATED, false) { state ->
            try {
                Timber.d("消息推送的,home,${state.bannerData}")
                val isMainActivityVisible = isMainActivityVisible()
                Timber.d("isMainActivityVisible:$isMainActivityVisible")
                if (isMainActivityVisible) {
                    handleBannerJump(state.bannerData)
                }
            } catch (e: Exception) {
                Timber.d("PushJumpListener,eeee:${e.message}")
            }
        }
    }

    /**
     * Called from every onResume, and onPause cancels the five jobs made here. Without that
     * pairing, each resume would stack another listener on the same event.
     */
    private fun observeInit() {

        Timber.d("observeInit")

        connectStateJob = FlowBus.observe<LabelEvent.PrinterConnectState>(
            this,
            Lifecycle.State.STARTED,
            true
        ) { state ->

            val home = state.isConnect
            // printName and currentName are read only for the log line. The UI update depends on
            // state.isConnect alone.
            val printName = PrinterConnectManager.instanceLazy.currentPrinter?.status?.name
            val currentName = PrinterConnectManager.instance.currentPrinter?.name

            Timber.d("FlowEventBus,设备连接状态更新,home:$home,$printName,  $currentName")
            printerStateChange(
                state.isConnect
            )
        }

        // The view model's background scan reports a found device here. A PrinterStatus is built
        // from the trimmed name and address and connected like a history printer, with source tag
        // 2.
        scanDeviceJob = FlowBus.observe<LabelEvent.PrinterDeviceConnect>(this, Lifecycle.State.STARTED, false) { state ->
            Timber.d("没有添加过设备时，首页后台的蓝牙扫描添加,${state.device.name}")
            val name = state.device.name.trim()
            val address = state.device.address.trim()
            // 在没有添加过设备的情况下，搜索到了标签机，那么直接进行后台连接。
            val printerStatus = PrinterStatus(name = name, address = address)
            connectHistoryPrinter(printerStatus, 2)
        }

        firmwareUpdateJob = FlowBus.observe<LabelEvent.FirmwareState>(this, Lifecycle.State.STARTED, false) { state ->
            Timber.d("FlowEventBus,有打印机固件更新的,info:${state.data}")
            // The firmware hint appears only when update data exists and the header currently
            // reads "已连接". A firmware event that arrives while disconnected hides the hint.
            if (state.data != null && binding.tvHomePrinterState.text == "已连接") {
                binding.tvDevFirmwareUpdateText.visible()
            } else {
                binding.tvDevFirmwareUpdateText.gone()
            }
        }
        // When the login expires, the create-label popup is closed so it cannot go on after the
        // session ends.
        loginExpiredJob = FlowBus.observe<LabelEvent.LoginOverdueState>(this, Lifecycle.State.STARTED, false) { state ->
            Timber.d("登录过期的,home,${state.expiry}")
            createLabelPopup?.dismiss()
        }
        // After a login event the user tag is fetched again. Its result then redraws the header
        // through the user-tag handler.
        userLoginJob = FlowBus.observe<LabelEvent.UserLoginState>(this, Lifecycle.State.STARTED, true) { state ->
            Timber.d("UserLoginStateListener,${state.isActive},${state.timestamp}")
            if (UserSession.isLoggedIn()) {
                viewModel.sendUiIntent(HomeIntent.GetUserTag)
            }
        }
    }

    /**
     * The setup is wrapped in runCatching, so a failure leaves the grid without an adapter. The
     * state handlers tolerate that because they use guiderAdapter?.
     */
    private fun initGuiderList() {
        runCatching {
            guiderAdapter = HomeStoreAdapter()
            // 使用 GridLayoutManager，每行3个
            val spanCount = 3
            binding.rlvHeadStore.layoutManager = GridLayoutManager(context, spanCount)
            binding.rlvHeadStore.adapter = guiderAdapter
            // Clicks are debounced to 200 ms. Each guide entry is a BannerData routed through
            // handleBannerJump, and the analytics call is wrapped so that its failure cannot
            // cancel the jump.
            guiderAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
                val data = adapter.getItem(position)
                data?.let {
                    handleBannerJump(it)
                    runCatching {
                        QtEventUtils.qtPopClick(
                            position,
                            it.name,
                            it.jump_data.url,
                            it.jump_type
                        )
                    }
                }
            }
        }
    }


    /**
     * Print history runs as one horizontal, non-reversed row. Clicks on an item open it, and
     * clicks on its print icon print it.
     */
    private fun initHistoryList() {
        runCatching {
            printHisAdapter = HomeHisAdapter()
            binding.rlvHeadPrintHis.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.rlvHeadPrintHis.adapter = printHisAdapter
            // An entry opens from the first of these that works. First, a cached file named by
            // localId. Second, a cached file named by cloudId. Third, if cloudId is usable but not
            // cached, a template popup built from the item's own fields. Cache paths have the form
            // cacheDir/<folder>/<prefix><id><suffix>; for example, localId "12" becomes prefix +
            // "12" + suffix.
            printHisAdapter?.setOnDebouncedItemClick(200L) { adapter, _, position ->
                val data = adapter.getItem(position)
                data?.let {
                    Timber.d("点击打印历史:${position}  localId:${it.localIdValue} ,cloudId:${it.cloudIdValue}   $data   ")

                    // 获取本地打印缓存历史路径
                    val jsonPath =
                        App.instance.cacheDir.toString() + File.separator + FolderInfo.PRINT_HIS.folderName + File.separator + FolderInfo.PRINT_HIS.prefix + it.localIdValue + FolderInfo.PRINT_HIS.suffix
                    val file = File(jsonPath)
                    Timber.d("点击打印历史,文件存在:   ${file.exists()}")
                    val localId = it.localIdValue
                    // localId counts as missing when it is null, blank, or the literal text "null"
                    // in any letter case after trimming. It is also skipped when its file is
                    // absent, which sends the click on to the cloud-cache check.
                    if (localId == null || localId.trim().equals("null", ignoreCase = true) || localId.trim().isEmpty() || file.exists().not()) {
                        val jsonPath2 = App.instance.cacheDir.toString() + File.separator + FolderInfo.PRINT_HIS.folderName + File.separator + FolderInfo.PRINT_HIS.prefix + it.cloudIdValue + FolderInfo.PRINT_HIS.suffix
                        val file2 = File(jsonPath2)
                        val cloudId = it.cloudIdValue
                        if (cloudId == null || cloudId.trim().equals("null", ignoreCase = true) || cloudId.trim().isEmpty() || file2.exists().not()) {
                            Timber.d("本地，云端均没有打印记录，打开弹窗下载:${it.cloudIdValue}")
                            // The same validity test is applied to cloudId once more. When both
                            // ids are unusable, the click does nothing.
                            if (cloudId != null && !cloudId.trim().equals("null", ignoreCase = true) && cloudId.trim().isNotEmpty()) {
                                val templateSize = TemplateSize(it.labelWidthValue, it.labelHeightValue)
                                // cloudId serves as both the template id and the cover file id.
                                // orientation true maps to "vertical", and a CONTINUOUS_LABEL type
                                // maps to paper "flow", with any other type giving "gaps". For
                                // example, a continuous, non-rotated item gives direction
                                // "horizontal" and paper_type "flow".
                                val template = TemplateData(
                                    id = cloudId.toLong(),
                                    name = it.titleValue,
                                    cover_image = ImageFileData(
                                        file_id = cloudId.toLong(),
                                        origin_file_name = "",
                                        file_url = it.iconPathValue
                                    ),
                                    resources = null,
                                    categories = null,
                                    files = null,
                                    create_at = null,
                                    update_at = it.timeValue,
                                    color = "#ffffff",
                                    direction = if (it.orientation) "vertical" else "horizontal",
                                    paper_type = if (it.labelTypeValue == LabelType.CONTINUOUS_LABEL.name) "flow" else "gaps",
                                    size = templateSize
                                )
                                showTemplatePrintPopupWindow(template, TemplatePopupType.PRINT_HIS)
                            }
                        } else {
                            // The editor opens in OPEN_TEMPLATE mode on the cloud-cached JSON,
                            // with the item's type, size and orientation passed as extras.
                            startActivity(
                                Intent(requireContext(), LabelEditActivity::class.java)
                                    .putExtra(
                                        "INTENT_LABEL_TYPE",
                                        "OPEN_TEMPLATE"
                                    )
                                    .putExtra("INTENT_LABEL_JSON_PATH", jsonPath2)
                                    .putExtra("INTENT_LABEL_JSON_TYPE", it.labelTypeValue)
                                    .putExtra(
                                        "INTENT_LABEL_JSON_WIDTH",
                                        it.labelWidthValue
                                    )
                                    .putExtra(
                                        "INTENT_LABEL_JSON_HEIGHT",
                                        it.labelHeightValue
                                    )
                                    .putExtra(
                                        "INTENT_LABEL_JSON_ORIENTATION",
                                        it.orientation
                                    )
                            )

                            QtEventUtils.qtEditorEnter(2)
                        }
                    } else {
                        // This branch opens the locally cached JSON with the same extras as the
                        // cloud case, just a different path.
                        if (file.exists()) {
                            startActivity(
                                Intent(requireContext(), LabelEditActivity::class.java)
                                    .putExtra(
                                        "INTENT_LABEL_TYPE",
                                        "OPEN_TEMPLATE"
                                    )
                                    .putExtra("INTENT_LABEL_JSON_PATH", jsonPath)
                                    .putExtra("INTENT_LABEL_JSON_TYPE", it.labelTypeValue)
                                    .putExtra("INTENT_LABEL_JSON_WIDTH", it.labelWidthValue)
                                    .putExtra(
                                        "INTENT_LABEL_JSON_HEIGHT",
                                        it.labelHeightValue
                                    )
                                    .putExtra(
                                        "INTENT_LABEL_JSON_ORIENTATION",
                                        it.orientation
                                    )
                            )
                            QtEventUtils.qtEditorEnter(2)
                        }
                    }
                }
            }
            // The print icon inside a history card bypasses the editor and goes straight to the
            // print preview popup, with openType 2.
            printHisAdapter?.addOnDebouncedChildClick(R.id.iv_home_label_print, 200L) { adapter, _, position ->
                Timber.d("点击打印按钮:   $position")
                adapter.getItem(position)?.let {
                    showPrinterPrePopup(it, openType = 2)
                }
            }
        }
    }

    /**
     * The banner gets an image adapter and a circle indicator. A tapped item is cast to BannerData
     * and goes through the same jump handling as the guide grid.
     */
    private fun initBanner() {
        runCatching {
            binding.homeBanner.apply {
                // 在这里设置 Adapter
                setAdapter(BannerImageAdapter())
                // 设置指示器
                setIndicator(CircleIndicator(requireContext()))
                setOnBannerListener { data, position ->
                    Timber.d("点击了banner,$data,$position")
                    if (data != null) {
                        // The cast assumes that every banner item is a BannerData, which is what
                        // the banner-state handler passes to setDatas.
                        handleBannerJump(data as BannerData)
                        runCatching {
                            QtEventUtils.qtBannerClick(
                                position,
                                data.name,
                                data.jump_data.url,
                                data.jump_type
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Listeners, adapters and layout managers are detached, and the banner is destroyed, while
     * binding is still in use here. super.onDestroyView runs only after that, and then the state
     * and bus jobs are cancelled.
     */
    override fun onDestroyView() {
        binding.swipeRefreshLayout.setOnRefreshListener(null)
        // 移除 RecyclerView 的适配器和布局管理器
        binding.rlvHeadStore.adapter = null
        binding.rlvHeadStore.layoutManager = null
        guiderAdapter = null // 清理适配器引用
        binding.rlvHeadPrintHis.adapter = null
        binding.rlvHeadPrintHis.layoutManager = null
        printHisAdapter = null // 清理适配器引用

        // 解除 Banner 的适配器绑定
        binding.homeBanner.setOnBannerListener(null)
        binding.homeBanner.viewPager2.adapter = null// 移除 ViewPager2 的适配器
        binding.homeBanner.destroy()
        super.onDestroyView()
        Timber.d("onDestroyView")
        // This cancels the state-slice jobs from initData and, as a guard, the bus jobs from
        // observeInit. Those bus jobs are normally cancelled already in onPause.
        bannerJob?.cancel()
        bannerJob = null
        userTagJob?.cancel()
        userTagJob = null
        guiderJob?.cancel()
        guiderJob = null
        printerStateJob?.cancel()
        printerStateJob = null
        printHisJob?.cancel()
        printHisJob = null
        scanDeviceJob?.cancel()
        scanDeviceJob = null
        connectStateJob?.cancel()
        connectStateJob = null
        firmwareUpdateJob?.cancel()
        firmwareUpdateJob = null
    }

    /**
     * This pairs with observeInit in onResume. Cancelling here means bus events reach the fragment
     * only while it is resumed.
     */
    override fun onPause() {
        super.onPause()
        try {
            scanDeviceJob?.cancel()
            scanDeviceJob = null
            connectStateJob?.cancel()
            connectStateJob = null
            firmwareUpdateJob?.cancel()
            firmwareUpdateJob = null
            userLoginJob?.cancel()
            userLoginJob = null
            loginExpiredJob?.cancel()
            loginExpiredJob = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each resume redraws the header, subscribes to the bus again and reloads print history. Any
     * exception drops the rest of these steps for this resume.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume,GetPrintHisList")
        runCatching {
            refreshHeadView()
            observeInit()
            viewModel.sendUiIntent(HomeIntent.GetPrintHisList)
        }
    }

    override fun onStart() {
        super.onStart()
        // Banner autoplay runs between onStart and onStop, so it stops whenever the fragment is
        // not visible.
        binding.homeBanner.start()
    }

    override fun onStop() {
        super.onStop()
        binding.homeBanner.stop()
    }

    /**
     * Second-chance privacy dialog, shown after the first agreement is declined or from the login
     * path. Any earlier instance is destroyed before a new one is shown, and the listener is
     * attached after showPopupWindow.
     */
    private fun showPrivacyAgreementPopup(type: PrivacyAgreementType = PrivacyAgreementType.PRIVACY) {
        Timber.d("privacyAgreementAgainPopupWindowShow")
        privacyAgainPopup?.also {
            it.onDestroy()
        }
        privacyAgainPopup = null
        privacyAgainPopup = PrivacyAgainPopup(requireContext(), type, null, false)
        privacyAgainPopup?.showPopupWindow()
        privacyAgainPopup?.setListener(privacyAgainListener)
    }

    private val privacyAgainListener = object : PrivacyAgainPopup.Listener {
        override fun onLinkClick(url: String) {
            ActionExt.navSystemBrowser(requireActivity(), url.toUri())
        }

        // jump means the user accepted. Acceptance records the agreement and starts the statistics
        // component. A LOGIN-type dialog also starts the connect flow. The highlight guide is
        // offered whether or not the user accepted.
        override fun onDismiss(
            jump: Boolean,
            type: PrivacyAgreementType,
            list: List<IPermission>?,
            isPick: Boolean?
        ) {
            Timber.d("privacyAgainJump:$jump,  type:$type,  permissions:$list, isPick:$isPick")
            if (jump) {
                // 进行同意协议，
                acceptAgreementAndStartup()
                if (type == PrivacyAgreementType.LOGIN) {
                    ensureLoginAndConnect()
                }
            }
            showGuidePage()
        }
    }

    /**
     * Handles the manual size choice from the create-label popup by opening the editor for a new
     * label.
     */
    private val labelSizeListener =  object :
        CreateLabelPopupWindow.LabelSizeListener {
        // A gap label is passed to the editor as NEW_INTERVAL, with width and height as Float
        // extras.
        override fun onSizeSelected(width: Float, height: Float) {
            Timber.d("selectGapLabel:$width,$height")
            runCatching {
                startActivity(
                    Intent(context, LabelEditActivity::class.java)
                        .putExtra(
                            "INTENT_LABEL_TYPE",
                            "NEW_INTERVAL"
                        ).putExtra(
                            "INTENT_LABEL_JSON_WIDTH",
                            width
                        )
                        .putExtra("INTENT_LABEL_JSON_HEIGHT", height)
                )

                runCatching {
                    QtEventUtils.qtEditorEnter(1)
                    QtEventUtils.qtEditorCreate("gap", "${width}*${height}")
                }
            }
        }

        // A continuous label is passed as NEW_CONTINUOUS, with the isThermal flag and an Int width
        // but no height. The editor must read the width extra with the matching type for each
        // mode.
        override fun onContinuousSelected(isThermal: Boolean, continuousWidth: Int) {
            Timber.d("selectContinueLabel:$isThermal,$continuousWidth")
            runCatching {
                startActivity(
                    Intent(context, LabelEditActivity::class.java)
                        .putExtra(
                            "INTENT_LABEL_TYPE",
                            "NEW_CONTINUOUS"
                        )
                        .putExtra(
                            "INTENT_LABEL_CONTINUOUS_TYPE",
                            isThermal
                        )
                        .putExtra(
                            "INTENT_LABEL_JSON_WIDTH",
                            continuousWidth
                        )
                )
                runCatching {
                    QtEventUtils.qtEditorEnter(1)
                    QtEventUtils.qtEditorCreate(
                        "flow",
                        flowAdaptive = isThermal,
                        flowSize = continuousWidth.toString()
                    )
                }
            }
        }
    }

    /**
     * Listener for the first privacy popup shown on a first launch.
     */
    private val privacyListener = object : PrivacyAgreementPopupWindow.AgreementListener {
        override fun onLinkClick(url: String) {
            try {
                // A failure while opening the system browser is logged and ignored, so the popup
                // stays usable.
                ActionExt.navSystemBrowser(requireActivity(), url.toUri())
            } catch (e: Exception) {
                Timber.d("goBrowser,e:${e.message}")
            }
        }

        // Confirming records consent, then offers the guide. Declining opens the second-chance
        // dialog, whose listener decides the final outcome.
        override fun onDismissed(confirm: Boolean) {
            if (confirm) {
                // 进行同意协议，
                acceptAgreementAndStartup()
                showGuidePage()
            } else {
                showPrivacyAgreementPopup()
            }
        }
    }

    /**
     * Both flags are written before the statistics initializer runs. androidx.startup's
     * AppInitializer initializes a given component only once per process, so calling this again
     * later is harmless.
     */
    private fun acceptAgreementAndStartup() {
        UserSession.setPrivacyAgreed(true)
        UserSession.setPrivacyPopup(true)
        AppInitializer.getInstance(requireContext())
            .initializeComponent(UserStatUpInitializer::class.java)
    }

    /**
     * The three requests are independent. Each result updates its own section through the slice
     * observers in initData.
     */
    private fun refreshHomeData() {
        viewModel.sendUiIntent(HomeIntent.GetBanner)
        viewModel.sendUiIntent(HomeIntent.GetGuider)
        viewModel.sendUiIntent(HomeIntent.GetUserTag)
    }

    /**
     * With a supported printer that reports paper present, cover closed, paper authorised and a
     * non-zero label size, the editor opens directly with that size. In every other case,
     * including an exception during launch, the size-picker popup is shown.
     */
    private fun openCreateLabelPopup() {

        // 弹出快速创建框
        val printer = PrinterConnectManager.instanceLazy.currentPrinter
        if (printer != null && printer.isSupportedModel()) {
            printer.status?.let { printerStatus ->
                Timber.d("createLabelPopupWindows,isRfidLabelPrinter,printerStatus:${printerStatus}")
                if (!printerStatus.isPaperOut
                    && !printerStatus.isPaperCoverOpen
                    && !printerStatus.isPageUnauthorized
                    && printerStatus.labelWidth != 0
                    && printerStatus.labelHeight != 0
                ) {
                    // 纸张状态正常时，直接打开编辑页
                    runCatching {
                        // Serial paper picks a continuous label and any other paper an interval
                        // one, but isQ5AndAbove forces interval in every case.
                        var target = if (printerStatus.paperType == PaperType.SERIAL_PAPER) {
                            "NEW_CONTINUOUS"
                        } else {
                            "NEW_INTERVAL"
                        }

                        if (printer.isQ5AndAbove()) {
                            target = "NEW_INTERVAL"
                        }

                        // The printer's label size is multiplied by 10 before it goes to the
                        // editor. For example, labelWidth 4 and labelHeight 3 become 40.0 and
                        // 30.0.
                        startActivity(
                            Intent(
                                context,
                                LabelEditActivity::class.java
                            )
                                .putExtra(
                                    "INTENT_LABEL_TYPE",
                                    target
                                )
                                .putExtra(
                                    "INTENT_LABEL_JSON_WIDTH",
                                    printerStatus.labelWidth * 10f
                                )
                                .putExtra(
                                    "INTENT_LABEL_JSON_HEIGHT",
                                    printerStatus.labelHeight * 10f
                                )
                        )

                        runCatching {
                            QtEventUtils.qtEditorEnter(1)
                            QtEventUtils.qtEditorCreate(
                                "gap",
                                (printerStatus.labelWidth * 10f).toString() + "*" + (printerStatus.labelHeight * 10f),
                                isRfid = true
                            )
                        }

                        // runCatching is inline, so this return leaves openCreateLabelPopup itself
                        // and the popup below is skipped.
                        return
                    }
                }
            }
        }

        // A popup that is already showing is left alone, so repeated taps never stack windows.
        if (createLabelPopup?.isShowing == true) {
            return
        }


        // The listener is attached only once, when the popup is first created. After that, the
        // same instance is reset and shown again.
        if (createLabelPopup == null) {
            createLabelPopup = CreateLabelPopupWindow(requireContext())
            createLabelPopup?.showPopupWindow()
            createLabelPopup?.setLabelSizeListener(labelSizeListener)
        } else {
            createLabelPopup?.resetState()
            createLabelPopup?.showPopupWindow()
        }
    }

    /**
     * A null item or a null or empty jump_type is ignored, and so is any jump type not listed
     * below. Each branch accepts its target field only when it is non-null, non-blank and not the
     * literal text "null".
     */
    private fun handleBannerJump(data: BannerData?) {

        // 首页 banner 跳转
        if (data == null || data.jump_type.isNullOrEmpty()) {
            return
        }

        when (data.jump_type) {
            BannerJumpType.APP_CATEGORY.value -> {
                runCatching {
                    // 素材 分类跳转
                    data.jump_data?.material_type.takeIf {
                        it?.trim().equals("null", ignoreCase = true).not() &&
                        (it?.trim()?.length ?: 0) > 0
                    }?.let {
                        // The parent must be a MainFragment, and if the cast fails, runCatching
                        // swallows the error. The category event is posted only when
                        // selectFragment reports that it switched to the material tab.
                        val selectFragment = (parentFragment as MainFragment).selectFragment(R.id.navigation_material_lib)
                        Timber.d("checkState:${selectFragment}")
                        if (selectFragment) {
                            val event = LabelEvent.MaterialJumpState(data.jump_data.material_type, data.jump_data.category_id.toString())
                            FlowBus.post(event, 0L)
                        }
                    }
                }
            }

            BannerJumpType.URL_EXTERNAL.value -> {
                runCatching {
                    // url外部跳转
                    data.jump_data?.url.takeIf {
                        it?.trim().equals("null", ignoreCase = true).not() &&
                        (it?.trim()?.length ?: 0) > 0
                    }?.let {
                        // An external URL is handed to ActionExt.openJd with the raw, untrimmed
                        // url.
                        ActionExt.openJd(requireContext(), data.jump_data.url)
                    }
                }
            }

            BannerJumpType.URL_INTERIOR.value -> {
                runCatching {
                    // url内部跳转
                    data.jump_data?.url.takeIf {
                        it?.trim().equals("null", ignoreCase = true).not() &&
                        (it?.trim()?.length ?: 0) > 0
                    }?.let {
                        // An internal URL opens the in-app web fragment, with an empty second
                        // argument.
                        navigateByAction(
                            NavGraphDirections.actionToWebFragment(data.jump_data.url, "")
                        )
                    }
                }
            }
        }
    }

    /**
     * Public, so other screens can redraw the header. Signed-in users with the user role get the
     * AI header group and AI search hint. Everyone else gets the plain add header. The AI group is
     * made invisible rather than gone, so it keeps its layout space.
     */
    fun refreshHeadView() {
        if (UserSession.isLoggedIn() && UserSession.isUserRole()) {
            binding.gHeadAddAi.visible()
            binding.gHeadAdd.gone()
            binding.etHeadSearch.hint = "贴芯AI，重磅上线"
        } else {
            binding.gHeadAddAi.invisible()
            binding.gHeadAdd.visible()
            binding.etHeadSearch.hint = "搜索关键词"
        }
    }

    /**
     * Returns true only when the fragment is attached to a MainActivity whose lifecycle is STARTED
     * or RESUMED. A missing activity, any other host, or an exception all give false.
     */
    private fun isMainActivityVisible(): Boolean {
        return try {
            // 确保 Fragment 依附于 MainActivity
            when (val activity = activity) {
                is MainActivity -> {
                    // 获取 Activity 的生命周期状态
                    val state = activity.lifecycle.currentState
                    // 判断 Activity 是否为 STARTED 或 RESUMED 状态
                    state.isAtLeast(Lifecycle.State.STARTED)
                }
                else -> false
            }
        } catch (e: Exception) {
            // 捕获并处理异常
            Timber.d("isMainActivityVisible,eeee:${e.message}")
            false
        }
    }

    /**
     * Analytics errors are swallowed so a click handler never fails because of reporting.
     */
    private fun reportHomeClick(type: Int) {
        runCatching {
            QtEventUtils.qtHomeClick(type)
        }
    }

    /**
     * Returns true only when Bluetooth is supported and enabled, location is on, and every
     * permission in the Bluetooth group is granted. The early return inside runCatching leaves the
     * function. Any exception falls through to false.
     */
    private fun checkPrintPermissions(): Boolean {
        runCatching {
            val isBleSupport =
                DeviceCapabilityChecker.DeviceStateChecker.isBluetoothSupported(context)
            val isGpsOpen = DeviceCapabilityChecker.DeviceStateChecker.isLocationEnabled(requireContext())
            val isBleEnable =
                DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(App.INSTANCE)
            Timber.d("权限，isBleSupport:$isBleSupport,isGpsOpen:$isGpsOpen,isBleEnable:$isBleEnable")
            return isBleSupport && isBleEnable && isGpsOpen && XXPermissions.isGrantedPermissions(
                requireActivity(),
                PermissionGroups.getBluetoothPermissions()
            )
        }
        return false
    }

    /**
     * When connected, this opens the device info screen. When not, it redraws the header for the
     * disconnected state, which may restart the connect flow (see printerStateChange).
     */
    private fun openPrinterInfoFragment() {
        Timber.d("openPrinterInfoFragment")
        runCatching {
            if (PrinterConnectManager.instance.isConnected()) {
                // 跳转到标签机
                navigateById(R.id.action_global_deviceInfoFragment)
                reportHomeClick(2)
            } else {
                printerStateChange(false)
            }
        }
    }

    /**
     * Redraws the printer header. A disconnect shows one of two looks: the "已断开" look when a last
     * printer is cached, or the plain "未连接" look when there is none.
     */
    private fun printerStateChange(connected: Boolean) {
        try {
            Timber.d("printerStateChange:$connected")
            if (connected) {
                // While connected, the button goes back to "添加设备", so a tap goes through the
                // login-and-connect path rather than the cached-printer reconnect.
                binding.btHeadPrintAdd.text = "添加设备"
                binding.gHomePrinterState.visible()
                binding.ivHomePrinterState.setImageResource(R.drawable.ic_connected)
                binding.tvHomePrinterState.text = "已连接"
                binding.tvHomePrinterName.text = PrinterConnectManager.instance.currentPrinter?.name

                PrinterConnectManager.instanceLazy.currentPrinter?.let {
                    binding.ivHomePrinterIcon.setImageResource(it.getDeviceIcon())
                }

                // After connecting, the pending BLE popup is closed with a delay, with argument 2.
                // connectHistoryPrinter uses 1.
                dismissBlePopupDelayed(2)
            } else {
                LastPrinterCache.let {
                    it.printer?.apply {
                        Timber.d("lastConnectPrinter不为空,${it.printer?.name}")

                        // The old text must be read before it is overwritten below. "连接中" means a
                        // reconnect started from the header button did not succeed, so the general
                        // connect flow takes over.
                        if (binding.tvHomePrinterState.text == "连接中") {
                            ensureLoginAndConnect()
                        }

                        binding.tvHomePrinterName.text = it.printer?.name
                        binding.gHomePrinterState.visible()
                        binding.ivHomePrinterState.setImageResource(R.drawable.ic_disconnected)
                        binding.tvHomePrinterState.text = "已断开"
                        // This text is what the header button checks to run a cached-printer
                        // reconnect on its next tap.
                        binding.btHeadPrintAdd.text = "连接设备"

                        binding.ivHomePrinterIcon.setImageResource(it.printer!!.getDeviceIcon())
                    } ?:let {
                        binding.gHomePrinterState.gone()
                        binding.ivHomePrinterState.setImageResource(R.drawable.ic_disconnected)
                        binding.tvHomePrinterState.text = "未连接"
                        binding.tvHomePrinterName.text = "未连接标签机"
                        binding.ivHomePrinterIcon.setImageResource(R.drawable.dev_printer_def)
                        binding.btHeadPrintAdd.text = "添加设备"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("printerStateChange,设备连接状态更新,eeeee:${Unit}")
        }
    }

    /**
     * First-launch privacy popup. Any earlier instance is destroyed before it is replaced, and the
     * listener is attached after the popup is shown.
     */
    private fun showPrivacyPopup() {
        Timber.d("privacyAgreementPopupWindowShow")
        privacyPopup?.also {
            it.onDestroy()
        }
        privacyPopup = null
        privacyPopup = PrivacyAgreementPopupWindow(requireContext())
        privacyPopup?.showPopupWindow()
        privacyPopup?.setListener(privacyListener)
    }

    private fun showGuidePage() {
        runCatching {
            // Once KV_GUIDE_HOME is true, the guide is never shown again. An exception while
            // reading the flag skips the guide for this call.
            val guideHome = MmkvUtils.decodeValue<Boolean>("KV_GUIDE_HOME")
            if (guideHome) {
                return
            }
            // Three steps highlight add printer, add label and print history, in that order.
            HighlightPro.with(this@HomeFragment)
                .setHighlightParameter(HomeFragmentGuidePageOne)
                .setHighlightParameter(HomeFragmentGuidePageTwo)
                .setHighlightParameter(HomeFragmentGuidePageThree)
                .setBackgroundColor(Color.parseColor("#66000000"))
                .setOnShowCallback(HomeFragmentGuideShow)
                .setOnDismissCallback(HomeFragmentGuideDismiss)
                .show()
        }
    }

    /**
     * Three cases. Not agreed and never prompted: show the privacy popup. Not agreed but already
     * prompted: only the guide, and statistics stay off. Agreed: start statistics, then show the
     * guide.
     */
    private fun showPrivacyPopupIfNeeded() {
        Timber.d("privacyAgreementPopupShow:${UserSession.isPrivacyPopupShown()}, ${UserSession.isPrivacyAgreed()}")
        if (!UserSession.isPrivacyAgreed()) {
            if (!UserSession.isPrivacyPopupShown()) {
                showPrivacyPopup()
            } else {
                showGuidePage()
            }
        } else {
            // 初始化统计组件
            AppInitializer.getInstance(requireContext())
                .initializeComponent(UserStatUpInitializer::class.java)
            showGuidePage()
        }
    }

    /**
     * from only marks the caller in the log: 1 is the header button, 2 a background scan, 3 stored
     * history. It does not change behaviour. Nothing connects when the manager already reports a
     * connection, and in that case the header just shows the connected state.
     */
    private fun connectHistoryPrinter(printerState: PrinterStatus, from: Int) {
        runCatching {
            val name = printerState.name
            val address = printerState.address
            val connected = PrinterConnectManager.instance.isConnected()
            Timber.d("connectHisPrinter,$from :$name,$address,isPrinterConnected:$connected")

            if (!connected) {
                binding.gHomePrinterState.visible()
                binding.ivHomePrinterState.setImageResource(R.drawable.ic_disconnected)
                // A "连接中" set by the header button is kept, so that printerStateChange can still
                // tell a user-started reconnect apart on failure. Any other text becomes "未连接".
                if (binding.tvHomePrinterState.text != "连接中") {
                    binding.tvHomePrinterState.text = "未连接"
                }

                binding.tvHomePrinterName.text = printerState.name.trim()

                // The connect starts only when checkPrintPermissions passes. The result arrives
                // later through the PrinterConnectState bus event.
                if (checkPrintPermissions()) {

                    /*连接历史打印机*/
                    val printer = PrinterFactory.createPrinter(
                        printerState.name.trim(),
                        printerState.address.trim()
                    )

                    // PrinterFactory may return no printer for the given name and address. In that
                    // case no connection is attempted and the header stays in its disconnected
                    // look.
                    printer?.let {
                        Timber.d("各种权限都要，上次有连接的打印机，直接进行连接:${it.name},${it.address}")
                        PrinterConnectManager.instanceLazy.startConnect(it, null)
                    }
                }
            } else {
                Timber.d("connectHisPrinter,已连接：${printerState}.name")
                binding.gHomePrinterState.visible()
                binding.ivHomePrinterState.setImageResource(R.drawable.ic_connected)
                binding.tvHomePrinterState.text = "已连接"

                binding.tvHomePrinterName.text = printerState.name

                PrinterConnectManager.instanceLazy.currentPrinter?.let {
                    binding.ivHomePrinterIcon.setImageResource(it.getDeviceIcon())
                }

                dismissBlePopupDelayed(1)
            }
        }
    }

}
