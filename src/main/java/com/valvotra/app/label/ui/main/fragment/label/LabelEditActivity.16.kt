package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import app.config.PermissionGroups
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.view.canvas.BaseContainerView
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.drawingpad.view.imagepick.ImagePick
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.ui.adapter.DeviceLogAdapter
import com.valvotra.app.label.view.popup.BleConnectPopupWindow
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.ui.main.fragment.label.PermissionJumpListener
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.hideKeyboard
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private val viewModel: LabelEditViewModel by viewModel()

    private var isPrinting = false
    private var refreshJob: Job? = null
    private var canvasView: DecorationContainerView? = null
    private lateinit var decorationViews: List<DecorationContainerView>
    private var anchorView2: View? = null
    private var isGuideEnabled: Boolean = false
    private val scanRequestCode: Int = 0
    private val constraintSet = ConstraintSet()
    private var lastActionTime: Long = 0

    private lateinit var labelSize: LabelSizeInfo
    private var labelType: LabelType? = null
    private val colorList: MutableList<Triple<Long, String, Any?>> = mutableListOf()  // Triple<id, 类型名称, 数据对象>
    private var categoryId = 0L
    private var selectedIndex = 0
    private var elementAdapter: DeviceLogAdapter? = null
    private var barcodePopup2: ReminderPopup? = null
    private var picSelectPopup: PicSelectPopupWindow? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null
    private var exportPopup: SwitchDimPopup? = null
    private var elementPopup: PermissionJumpPopup? = null
    private var bleConnectPopup: BleConnectPopupWindow? = null
    private lateinit var scanOptions: HmsScanAnalyzerOptions
    private lateinit var permissionJumpListener: PermissionJumpListener
    private var hasChanged: Boolean= false
    override fun getViewBinding() = ActivityLabelEditBinding.inflate(layoutInflater)

    enum class LabelChangeEnum {
        DEVICE_CHANGE,
        RFID_CHANGE
    }

    /**
     * Flips between the two layouts each call: isPrinting true means the panel is open and this
     * call moves childView below clBlog to close it; false opens it under glH055Tab. The flag is
     * flipped only after the constraints are applied.
     */
    private fun toggleToolsPanel(childView: View, duration: Long = 300L) {
        constraintSet.clone(binding.clBlog)
        constraintSet.clear(binding.hslTabTools.id, ConstraintSet.TOP)
        constraintSet.clear(binding.hslTabTools.id, ConstraintSet.BOTTOM)
        constraintSet.clear(childView.id, ConstraintSet.TOP)
        constraintSet.clear(childView.id, ConstraintSet.BOTTOM)
        if (isPrinting) {
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.TOP, binding.glH075Tab.id, ConstraintSet.TOP)
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.BOTTOM, binding.clTabPrint.id, ConstraintSet.BOTTOM)
            constraintSet.connect(childView.id, ConstraintSet.TOP, binding.clBlog.id, ConstraintSet.BOTTOM)
            if (childView == binding.clTabToolsText || childView == binding.clTabToolsQrcode) {
                hideKeyboard(binding.clBlog)
            }
        } else {
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.TOP, binding.glH055Tab.id, ConstraintSet.TOP)
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.BOTTOM, binding.clBlog.id, ConstraintSet.BOTTOM)
            constraintSet.connect(childView.id, ConstraintSet.TOP, binding.glH055Tab.id, ConstraintSet.TOP)
            constraintSet.connect(childView.id, ConstraintSet.BOTTOM, binding.clBlog.id, ConstraintSet.BOTTOM)
            anchorView2 = childView
            scrollNestedToSelected()
        }
        childView.bringToFront()
        animateLayoutChange(binding.clBlog, duration)
        isPrinting = !isPrinting
        runCatching {
            // Runs only once the text panel has just been closed. Line breaks are stripped first,
            // so a text element holding only newlines counts as empty and is deleted. Exceptions
            // here are swallowed.
            if (!isPrinting && childView == binding.clTabToolsText && canvasView?.selectElement is TextViewElement) {
                val textContent = (canvasView?.selectElement as TextViewElement).textContent.replace("\n", "")
                if (textContent.isEmpty()) {
                    Timber.d("折叠工具栏空文字，删除,${canvasView?.selectElement}")
                    canvasView?.deleteElement(canvasView?.selectElement, 1)
                }
            }
        }
    }

    /**
     * Returns null, meaning keep the current size, when the model is unsupported, there is no
     * status, the page is unauthorized, either dimension is zero, or the size already matches. The
     * match check is skipped when the current size is LABEL_CONTINUE_15, so that size is always
     * resolved again. labelSize must be set before this is called.
     */
    private fun getLabelSizeFromDevice(deviceDisplay: PrinterDevice): LabelSizeInfo? {
        val supported = deviceDisplay.isSupportedModel()
        val status = deviceDisplay.status
        // Device dimensions are scaled by 10 before comparing, e.g. labelWidth 40 becomes 400f
        // against labelSize.width. The comparison is exact on floats.
        if (supported && status != null && !status.isPageUnauthorized &&
            status.labelWidth != 0 && status.labelHeight != 0 &&
            ((status.labelHeight * 10f != labelSize.height) ||
                    (status.labelWidth * 10f != labelSize.width) ||
                    labelSize == LabelSizeInfo.LABEL_CONTINUE_15)
        ) {
            // Serial paper maps to the continuous size whatever dimensions the device reports.
            return if (status.paperType == PaperType.SERIAL_PAPER) {
                LabelSizeInfo.LABEL_CONTINUE_15
            } else {
                // 判断是线材还是标签，是线材 返回线材的尺寸
                if (status.rfidColor.startsWith("XL_")) {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeightInCable(status.labelWidth * 10f, status.labelHeight * 10f)
                } else {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeight(status.labelWidth * 10f, status.labelHeight * 10f)
                }
            }
        }
        return null
    }

    private fun initStickerTabData() {
        // Merges by id: an existing entry gets the new name but keeps its third value, and unknown
        // ids are appended. Tab order is kept. A repeated id in the list only renames the entry
        // again.
        refreshJob = observeState(viewModel.uiState, this, LabelEditUiState::stickerCategoryState) { state ->
            when (state) {
                is StickerState2.Init -> {
                    Timber.d("LabelStickerCategoryState.INIT ")
                    viewModel.sendUiIntent(LabelEditIntent.GetStickerListInCategory(1,50))
                }

                is StickerState2.Success -> {
                    Timber.d("LabelStickerCategoryState.SUCCESS")
                    state.list?.let {
                        for (data in it) {
                            val existingData = colorList.firstOrNull { item -> item.first == data.id }
                            if (existingData != null) {
                                val index = colorList.indexOf(existingData)
                                colorList[index] = Triple(data.id, data.name,colorList[index].third)
                            } else {
                                colorList.add(Triple(data.id, data.name, data))
                            }
                        }
                        notifyStickerTabsChanged()
                    }
                }
            }
        }
    }


    /**
     * Only one popup exists at a time, so the previous one is destroyed before the new one is
     * built. The caller's coroutine stays suspended until the popup resumes the continuation.
     */
    private fun showJumpSettingPopup(type: JumpSettingType, continuation: Continuation<Boolean>) {
        if (elementPopup != null){
            elementPopup?.onDestroy()
            elementPopup = null
        }
        PermissionJumpPopup(this@LabelEditActivity, type, continuation).also { elementPopup = it }.showPopupWindow()
        elementPopup?.setListener(permissionJumpListener)

    }


    /**
     * Every decoration view is cleared before the current one is marked, so at most one shows the
     * selected background. A null argument keeps the previous canvasView. A
     * non-DecorationContainerView argument throws on the cast.
     */
    fun onElementBackgroundChange(baseContainerView: BaseContainerView? = null) {
        Timber.d("elementBackgroundChange")
        for (view in decorationViews) {
            view.setBackgroundSelectState(false, 2)
        }
        if (baseContainerView != null) {
            canvasView = baseContainerView as DecorationContainerView
        }
        canvasView?.setBackgroundSelectState(true, 3)

        updateSaveButtonState()
    }

    /**
     * The fixed categories with ids -1 to 2 always come first and local packages after them. Tab
     * position indexes colorList through the ViewPager's currentItem.
     */
    private fun initStickerCategories() {
        colorList.clear()
        colorList.add(Triple(-1L, "最近", null))
        colorList.add(Triple(0L, "蔬菜", null))
        colorList.add(Triple(1L, "肉类", null))
        colorList.add(Triple(2L, "护肤", null))
        val filePath = cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator
        loadLocalStickerPackages(File(filePath))

        // 设置Tab选择监听
        binding.tlTabToolsSticker.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.d("onTabSelected,$tab, currentItem:${binding.vpTabToolsSticker.currentItem}")
                applySelectedTabStyle(tab)
                // Guards against currentItem falling outside colorList, so tracking never breaks
                // tab selection.
                runCatching {
                    trackTagEvent(colorList[binding.vpTabToolsSticker.currentItem].first, "sticker", colorList[binding.vpTabToolsSticker.currentItem].second)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Timber.d("onTabUnselected,$tab")
                applyUnselectedTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                Timber.d("onTabReselected,$tab")
                applySelectedTabStyle(tab)
            }
        })
        refreshStickerTabs()
    }

    /**
     * Both branches check the media image permissions. If the user does not confirm in the
     * settings popup, neither the picker nor the scanner is started.
     */
    private fun checkPermissionAndAct(isPick: Boolean) {
        if (isPick) {
            lifecycleScope.launch {
                val permissionList = PermissionGroups.getMediaImagesPermissions()
                val hasPermission = checkPermissionsAsync(permissionList)
                if (hasPermission) {
                    ImagePick.pickImage(this@LabelEditActivity, storageImagePickCallback1(this@LabelEditActivity))
                } else {
                    // Suspends until the popup reports a result. The picker is then launched with
                    // a different callback than on the direct path.
                    val jumpResult = suspendCoroutine<Boolean> {
                        showJumpSettingPopup(JumpSettingType.READ_SETTING, it)
                    }
                    if (jumpResult) {
                        ImagePick.pickImage(this@LabelEditActivity, storageImagePickCallback2(this@LabelEditActivity))
                    }
                }
            }
        } else {
            lifecycleScope.launch {
                val permissionList = PermissionGroups.getMediaImagesPermissions()
                val hasPermission = checkPermissionsAsync(permissionList)
                if (hasPermission) {
                    ScanUtil.startScan(this@LabelEditActivity, scanRequestCode, scanOptions)
                } else {
                    val jumpResult = suspendCoroutine<Boolean> {
                        showJumpSettingPopup(JumpSettingType.READ_SETTING, it)
                    }
                    if (jumpResult) {
                        ScanUtil.startScan(this@LabelEditActivity, scanRequestCode, scanOptions)
                    }
                }
            }


        }
    }
}
