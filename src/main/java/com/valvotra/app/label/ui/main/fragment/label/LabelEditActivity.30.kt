package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.adapter.DeviceLogAdapter
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.view.popup.BatchPrintPopup
import com.valvotra.app.label.view.popup.BleConnectPopupWindow
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.PermissionPrePopup
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.PrintCountPopup
import com.valvotra.app.label.view.popup.PrivacyAgreementPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.utils.cancelToast
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private var autoSaveJob: Job? = null
    private var refreshJob: Job? = null
    private var frameTabJob: Job? = null
    private var job: Job? = null
    private var connectPopup: PrintCountPopup? = null
    private var bleConnectPopup: BleConnectPopupWindow? = null
    private var fontPopup: LabelUnauthorizedPopup? = null
    private var colorPickPopup: LayerMovePopup? = null
    private var barcodePopup: PrivacyAgreementPopup? = null
    private var elementPopup: ReminderPopup? = null
    private var labelPopup: SwitchDimPopup? = null
    private var elementAdapter: DeviceLogAdapter? = null
    private var picSelectPopup: PicSelectPopupWindow? = null
    private var exportPopup: BatchPrintPopup? = null
    private var templatePrintPopup: TemplatePrintPopupWindow? = null
    private var activeJob: Job? = null
    private var autoPrintJob: Job? = null
    private var observeInitJob: Job? = null
    private var decorationDialog: PermissionJumpPopup? = null
    private var dataInitialized = false
    private var barcodePopup2: PermissionPrePopup? = null
    private var cablePreviewPopup: CablePreviewPopup? = null
    private var isEdited = false
    private var isPrinting = false
    private var labelSizeAdapter: LabelSizeAdapter? = null
    private var pagerAdapter: FragmentStateAdapter? = null
    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null
    private var tabLayout: TabLayoutMediator? = null
    private var pagerAdapter2: FragmentStateAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var pagerAdapter3: FragmentStateAdapter? = null
    private var fontTabs: TabLayoutMediator? = null
    private val viewModel: LabelEditViewModel by viewModel()
    /**
     * Null means no action is recorded, which is separate from LabelAction.NONE. It is reset to
     * null in onDestroy.
     */
    private var currentAction: LabelAction? = null
    /**
     * Owned by this activity and cleared in onDestroy, together with the adapter reference that
     * lists it.
     */
    private val labelSizeList: MutableList<LabelSizeInfo> = ArrayList()
    private val barcodeTypeList: MutableList<Any> = ArrayList()

    /**
     * Teardown runs in two phases. Tab mediators, pager adapters and list adapters are released
     * before super.onDestroy(). Jobs and popups are released after it.
     */
    override fun onDestroy() {
        fontTabs?.b()
        fontTabs = null
        pagerAdapter3 = null
        binding.tlTabToolsFrame.t()
        binding.vpTabToolsFrame.adapter = null
        tabLayout?.b()
        tabLayout = null
        pagerAdapter = null
        binding.tlTabToolsTemplate.t()
        binding.vpTabToolsTemplate.adapter = null
        tabLayoutMediator?.b()
        tabLayoutMediator = null
        pagerAdapter2 = null
        binding.tlTabToolsSticker.t()
        binding.vpTabToolsSticker.adapter = null
        labelSizeList.clear()
        binding.rlvHeadGap.adapter = null
        binding.rlvHeadGap.layoutManager = null
        labelSizeAdapter = null
        binding.rlvTabToolsBg.adapter = null
        binding.rlvTabToolsBg.layoutManager = null
        currentAction = null
        barcodeTypeList.clear()
        binding.includeToolsBarcode.recyclerView.adapter = null
        binding.includeToolsBarcode.recyclerView.layoutManager = null
        barcodeTypeAdapter = null
        binding.includeDeviceLog.recyclerView.adapter = null
        binding.includeDeviceLog.recyclerView.layoutManager = null
        elementAdapter = null
        super.onDestroy()
        Timber.d("onDestroy")
        // Each job is cancelled and its reference dropped, so the activity holds no handle to a
        // job once it is destroyed.
        activeJob?.cancel()
        activeJob = null
        autoPrintJob?.cancel()
        autoPrintJob = null
        observeInitJob?.cancel()
        observeInitJob = null
        autoSaveJob?.cancel()
        autoSaveJob = null
        frameTabJob?.cancel()
        frameTabJob = null
        refreshJob?.cancel()
        refreshJob = null
        job?.cancel()
        job = null
        // Every popup gets onDestroy() first, and the references are cleared only after all of
        // those calls have run.
        connectPopup?.onDestroy()
        decorationDialog?.onDestroy()
        barcodePopup2?.onDestroy()
        bleConnectPopup?.onDestroy()
        fontPopup?.onDestroy()
        colorPickPopup?.onDestroy()
        barcodePopup?.onDestroy()
        elementPopup?.onDestroy()
        labelPopup?.onDestroy()
        picSelectPopup?.onDestroy()
        exportPopup?.onDestroy()
        templatePrintPopup?.onDestroy()
        connectPopup = null
        decorationDialog = null
        barcodePopup2 = null
        bleConnectPopup = null
        fontPopup = null
        colorPickPopup = null
        barcodePopup = null
        elementPopup = null
        labelPopup = null
        picSelectPopup = null
        exportPopup = null
        templatePrintPopup = null
        cancelToast()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent," + intent)
        lifecycleScope.launch {
            // 执行UI刷新逻辑
            refreshInitView(true, 2)
            // The short suspend returns the main thread to other queued work between the refresh
            // and applying the new intent, so handleNewIntent runs after refreshInitView has
            // returned.
            delay(10)
            handleNewIntent(intent)
        }
    }

    override fun onPause() {
        // Set false on every pause and set true again only in onRestart. A pause-then-resume
        // without a stop leaves it false. A pause, stop, restart and resume leaves it true.
        dataInitialized = false
        Timber.d("onPause")
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        Timber.d("onRestart")
        // Runs only when returning from the stopped state, never on the first start.
        dataInitialized = true
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        // The printer connection state is refreshed on every resume, including the first one after
        // creation.
        updatePrinterConnectState(3)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Timber.d("onWindowFocusChanged:" + hasFocus)
        super.onWindowFocusChanged(hasFocus)

    }

    /**
     * Returns at once. The work runs in a coroutine bound to this activity's lifecycle, so it is
     * cancelled if the activity is destroyed first.
     */
    fun selectLabelSize(labelSizeInfo: LabelSizeInfo?, type: Int) {
        lifecycleScope.launch(Dispatchers.e()) {
            selectLabelSize1(labelSizeInfo, type)
        }
    }

    private enum class ChangeLabelEnum {
        GAP,
        CONTINUOUS,
        NO_CARE
    }

    enum class LabelChangeEnum {
        DEVICE_CHANGE,
        RFID_CHANGE
    }

    enum class LabelAction {
        NONE,
        ROTATE,
        NEW,
        COPY,
        DELETE,
        MIRRIR,
        //预览
        PREVIEW
    }
}
