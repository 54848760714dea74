package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.b_2
import androidx.core.view.allViews
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.label.ui.scan.DefinedActivity
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchPopupType
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showToast
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.d_2
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.o1_2
import kotlin.coroutines.suspendCoroutine
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.cameraPermissions
import timber.log.Timber
import unnamed.PrinterType

class LabelEditActivity :
    BaseBindingActivity<ActivityLabelEditBinding>(R.layout.activity_label_edit) {
    private val viewModel: DrawingPadViewModel by viewModel()
    private val presetValue = 0

    private lateinit var scanOptions: HmsScanAnalyzerOptions
    private var tabLayout: d_2? = null

    private var isGuideEnabled = false
    private var scrollContainer: FrameLayout? = null
    private var currentTabIndex = 0

    private val constraintSet = b_2()

    private lateinit var labelSize: LabelSizeInfo

    private lateinit var labelType: LabelType
    private var currentScale = 0f
    private var fontPopup2: LabelUnauthorizedPopup? = null
    private var anchorView2: View? = null
    private var barcodePopup2: ReminderPopup? = null

    private var canvasView: DecorationContainerView? = null

    private val tabItems = emptyList<String>()
    private var isPrinting = false
    private var batchEditEmptyView: View? = null

    private var selectedIndex = 0
    private var selectedIndex2 = 0
    private var attributeMap: Map<String, String>? = null
    private var labelCode = ""

    private val scanRequestCode = 1001
    private var labelTypeName = ""
    private var pagerAdapter: FragmentStateAdapter? = null
    private var pagerAdapter3: FragmentStateAdapter? = null
    private val clickListener2 =
        View.OnClickListener { v ->
            if (v != null) {
                val id = v.id
                when (id) {
                    R.id.fl_bluetooth -> {
                        // 蓝牙连接状态按钮点击事件处理
                        hasChanged = true
                    }

                    R.id.tv_print -> {
                        // The print check runs in lifecycleScope, so it is cancelled if the
                        // activity is destroyed.
                        lifecycleScope.launch {
                            checkBatchConfirmChangesAsync(this@LabelEditActivity, 0L)
                        }
                    }

                    R.id.cl_head_title_center -> {
                        selectTab(0)
                    }

                    R.id.ll_scan, R.id.ll3 -> {
                        selectTab(2)
                    }

                    R.id.tv_edit_title -> {
                        // 编辑模板名称
                        if (canSave()) {
                            val labelTemplate = binding.clHeadTitleCenter.tag
                            var recordId = 0
                            var labelId = ""
                            var customLabel = false

                            if (labelTemplate != null) {
                                when (labelTemplate) {
                                    is LabelTemplate -> {
                                        recordId = labelTemplate.recordId ?: 0
                                        labelId = labelTemplate.labelId ?: ""
                                        customLabel = labelTemplate.isCustomCategory()
                                    }
                                }
                            }

                            // A template name can be edited only for a saved LabelTemplate,
                            // meaning a non-empty labelId and a positive recordId. Any other tag,
                            // or no tag, shows the save-first toast.
                            if (labelId.isNotEmpty() && recordId > 0) {
                                binding.clHeadTitleCenter.isSelected = true
                                useTemplate2()
                            } else {
                                showToast("请先保存模板")
                            }
                        }
                    }
                }
            }
        }
    private var exitAfterSave = false
    private var bleConnected = false
    private val backCallback = object : KonfettiListener {}
    private var hasChanged = false
    private var isEditing = false
    private var autoSaveJob: o1_2? = null

    private fun handleScanResult(result: HmsScan) {
        val parseResult = result.getOriginalValue()
        Timber.d("扫码结果,parseResult:$parseResult")
        // A null original value throws here, before the QR code style layout is shown.
        handleScanText(parseResult!!)
        showQrcodeStyleLayout()
    }

    private fun applySelectedTabStyle(tab: TabLayout.Tab?) {
        tab?.let {
            // The tab text is replaced by its trimmed form, so leading and trailing spaces are
            // lost. Selected tabs use 15 dp bold text and unselected tabs 14 dp normal text, both
            // converted to pixels for TextAppearanceSpan.
            val label = it.text.toString().trim()
            val spannable = SpannableString(label)
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                label.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                TextAppearanceSpan(null, Typeface.NORMAL, dpToPxInt(15), null, null),
                0,
                label.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannable
        }
    }

    private fun applyUnselectedTabStyle(tab: TabLayout.Tab?) {
        tab?.let {
            val label = it.text.toString().trim()
            val spannable = SpannableString(label)
            spannable.setSpan(
                StyleSpan(Typeface.NORMAL),
                0,
                label.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                TextAppearanceSpan(
                    null, Typeface.NORMAL, dpToPxInt(14),
                    null, null
                ),
                0,
                label.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannable
        }
    }

    /**
     * 请求相机权限并打开扫码页面
     */
    private fun requestCameraAndScan() {
        lifecycleScope.launch {
            // When permission is denied, the scanner opens only if the settings jump reports that
            // it was granted.
            val allGranted = checkPermissionsAsync(cameraPermissions)
            if (allGranted) {
                Timber.d("打开扫码页面")
                startActivityForResult(
                    Intent(this@LabelEditActivity, DefinedActivity::class.java),
                    scanRequestCode
                )
            } else {
                // forwardJumpSetting must resume the continuation exactly once. A second resume
                // throws IllegalStateException, and with no resume this coroutine stays suspended
                // until lifecycleScope is cancelled.
                val jumpGranted = suspendCoroutine { continuation ->
                    forwardJumpSetting(JumpSettingType.CAMERA_SETTING, continuation)
                }
                if (jumpGranted) {
                    startActivityForResult(
                        Intent(this@LabelEditActivity, DefinedActivity::class.java),
                        scanRequestCode
                    )
                }
            }
        }
    }

    /**
     * 标签裁剪,或者标签尺寸切换操作,统一的后续处理
     */
    private suspend fun deviceCutAndLabelSizeChange(isNew: Boolean) {
        Timber.d("deviceCutAndLabelSizeChange,isNew:$isNew")
        // The delay runs before the printer is read, so the status below is taken after it: 1 s
        // for new paper, 200 ms otherwise.
        if (isNew) {
            delay(1000L)
        } else {
            delay(200L)
        }
        val printer = PrinterConnectManager.instanceLazy.currentPrinter
        // With no current printer, nothing happens after the delay.
        printer?.let {
            Timber.d("deviceCutAndLabelSizeChange:${it.name2}, ${it.printerType} ,  ${it.status},   $labelSize")
            // A continuous label on a printer that is not q5AndAbove returns here, which skips the
            // paper size, RFID and background steps below.
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                if (!it.q5AndAbove) {
                    return
                } else {
                    updateContinuousLabel(type = 4)
                }
            }
            labelCode = "ffffff"
            // 只处理标签纸和黑标纸
            if (it.status.paperType == PaperType.LABEL_PAPER || it.status.paperType == PaperType.BLACK_FLAG_PAPER) {
                val labelPair = PrinterType.checkLabelSizeMatch(it, labelSize)
                Timber.d("labelPair:$labelPair")
                // For new paper the printer's size is used even when the current size matches.
                // Otherwise the list is refreshed with null unless there is a mismatch.
                var switchSize: LabelSizeInfo? = if (isNew) {
                    getLabelSizeInfoFromPrinter(this, it)
                } else {
                    null
                }
                Timber.d("switchSize:$switchSize")
                val sizeMatch = labelPair.e() as Boolean
                if (!sizeMatch) {
                    switchSize = getLabelSizeInfoFromPrinter(this, it)
                    // Printers outside q5OrQ20Series and ge230 always fall back to LABEL_30_15.
                    // The others use the size the printer reports, or LABEL_50_30 when it reports
                    // none.
                    if (!it.q5OrQ20Series && !it.ge230) {
                        switchSize = LabelSizeInfo.LABEL_30_15
                        Timber.d("尺寸不匹配，但是没有当前推荐的尺寸,进行切换默认尺寸:$switchSize")
                    } else {
                        Timber.d("尺寸不匹配，但是不是当前推荐的尺寸,进行切换尺寸:$switchSize")
                        if (switchSize == null) {
                            switchSize = LabelSizeInfo.LABEL_50_30
                        }
                    }
                }
                refreshLabelSizeList(switchSize, 2)
            } else if (it.status.paperType == PaperType.SERIAL_PAPER && labelSize != LabelSizeInfo.LABEL_CONTINUE_15) {
                updateSerialLabel(type = 4)
            }

            val rfidModel = it.status.rfidModel
            if (RfidModuleExt.isQh62(rfidModel)) {
                // With a Qh62 RFID module only these two type names are kept; any other name is
                // cleared.
                if (labelTypeName == "NEW_INTERVAL" || labelTypeName == "NEW_CONTINUOUS") {
                    applyRfidState(4)
                } else {
                    labelTypeName = ""
                }
            }
            // This runs for every connected printer that passed the continuous-label check,
            // whatever the paper type.
            syncBackgroundWithRfid()
        }
    }

    companion object {
        private fun onLabelSizeItemClick(
            activity: LabelEditActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // A position with no LabelSizeData does nothing.
            val data = adapter.getItem(position) as LabelSizeData?
            data?.let { labelModelData ->
                try {
                    val count = activity.binding.clBody.allViews
                        .filter { it is DecorationContainerView }
                        .count()
                    // The size is switched only when clBody holds a single canvas. With more than
                    // one, the selector closes and a toast explains why.
                    if (count > 1) {
                        if (activity.isPrinting) {
                            activity.anchorView2?.let { activity.hideAnchorView(it) }
                        }
                        activity.binding.clHeadGapSelect.gone()
                        activity.showToast("无法切换尺寸，请删除多余画布，在单画布的条件下切换")
                    } else {
                        val sizeInfo = labelModelData.sizeInfo
                        val v = activity.labelSize
                        if (sizeInfo != v) {
                            Timber.d("切换标签尺寸:$labelModelData,  oldLabelInfo:$v")
                            val printer = PrinterConnectManager.instanceLazy.currentPrinter
                            // 如果是Q5及以上设备 进行尺寸检测
                            if (printer?.isQ5AndAbove == true) {
                                val status: PrinterStatus = printer.status
                                Timber.d("Q5Printer,printerStatus:$status")
                                // A zero width or height from the printer skips the check, and the
                                // chosen size is applied without a prompt.
                                if (status.labelWidth != 0 && status.labelHeight != 0) {
                                    // The printer reports width and height ten times smaller than
                                    // the size list, so they are multiplied by 10 before
                                    // comparing: a printer reporting 5 x 3 matches a size of 50 x
                                    // 30, while 4 x 3 raises the prompt.
                                    if (status.labelWidth * 10f != labelModelData.sizeInfo.width || status.labelHeight * 10f != labelModelData.sizeInfo.height) {
                                        Timber.d("尺寸不匹配,进行提示")
                                        activity.showSwitchPopup(
                                            SwitchPopupType.LABEL_SIZE_PROMPT,
                                            labelModelData.sizeInfo
                                        )
                                        // This leaves only the let block, so the size stays
                                        // unchanged and the popup decides what happens next.
                                        return@let
                                    }
                                }
                            }
                            if (activity.isPrinting) {
                                activity.anchorView2?.let { activity.hideAnchorView(it) }
                            }
                            // The size is selected first, then the gap label is reset for it, and
                            // then the selector is hidden.
                            activity.selectLabelSize(labelModelData.sizeInfo, 1)
                            activity.resetGapLabel(true, 1)
                            activity.binding.clHeadGapSelect.gone()
                        }
                    }
                } catch (e: Exception) {
                    Timber.d("labelSizeAdapter,e:${e.message}")
                }
            }
        }

        private fun onEditClick2(
            activity: LabelEditActivity,
            it: View
        ) {
            activity.confirmSelectedElement()
        }

        private fun onActionClick(
            activity: LabelEditActivity,
            it: View
        ) {
            if (activity.binding.rbTabToolsTextEdit.isChecked) {
                activity.clearSelection()
                runCatching {
                    QtEventUtils.qtEditorToolsClick(
                        activity.labelSize.width.toString(),
                        activity.labelSize.height.toString(),
                        "19",
                        PrinterConnectManager.instanceLazy.isConnected
                    )
                }
            } else if (activity.binding.rbTabToolsTextEditBatch.isChecked) {
                val batchText = activity.binding.etTabToolsTextEditBatch.text
                // An empty batch field turns a batch text element back into a single one and
                // removes both marker views.
                if (batchText.isNullOrEmpty()) {
                    activity.canvasView?.also { canvasView ->
                        val selectElement = canvasView.selectElement
                        selectElement?.let {
                            if (selectElement is TextViewElement) {
                                if (selectElement.isBatch) {
                                    selectElement.isBatch = false
                                    val batchNum =
                                        activity.binding.clBody.findViewById<AppCompatTextView?>(canvasView.id + 3)
                                    batchNum?.let {
                                        activity.binding.clBody.removeView(batchNum)
                                    }
                                    val batchNumIcon =
                                        activity.binding.clBody.findViewById<AppCompatImageView?>(canvasView.id + 4)
                                    batchNumIcon?.let {
                                        activity.binding.clBody.removeView(batchNumIcon)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    activity.canvasView?.also { canvasView ->
                        val selectElement = canvasView.selectElement
                        selectElement?.let {
                            if (selectElement is TextViewElement) {
                                val texts = batchText.toString().trim().split("\n")
                                if (texts.isNotEmpty() && texts.size > 1) {
                                    // Blank lines count toward the limit of 9 because this check
                                    // runs before they are filtered out. The return also leaves
                                    // onActionClick, so the tracking call below is skipped.
                                    if (texts.size > 9) {
                                        activity.showToast("超过单次编辑上限（9条），请重试")
                                        return
                                    } else {
                                        val sublist = texts.subList(0, minOf(9, texts.size))
                                        val filteredTexts = mutableListOf<String>()
                                        for (i in sublist.indices) {
                                            if (sublist[i].isNotEmpty()) {
                                                filteredTexts.add(sublist[i])
                                            }
                                        }
                                        Timber.d("批量标签内容: $filteredTexts")
                                        // At least two non-empty lines are needed: "a\n\nb"
                                        // becomes [a, b] and is applied, while "a\n\n" trims to
                                        // "a" and is rejected.
                                        if (filteredTexts.size > 1) {
                                            selectElement.setBatchContent(filteredTexts)
                                            activity.binding.etTabToolsTextEdit.clearFocus()
                                            activity.binding.etTabToolsTextEditBatch.clearFocus()
                                            activity.binding.clBlog.hideKeyboard()
                                            activity.hideAnchorView(activity.binding.clTabToolsText)
                                            // 同时生成一个批量标签文字标记
                                            val findViewById =
                                                activity.binding.clBody.findViewById<AppCompatTextView?>(
                                                    canvasView.id + 3
                                                )
                                            findViewById?.also {
                                                Timber.d("已有批量标签文字标记")
                                            } ?: run {
                                                Timber.d("未找到要展出的画布批量文字，添加标记")
                                                activity.addContinuousView(canvasView)
                                            }
                                        } else {
                                            activity.showToast("请输入正确的批量标签文本")
                                        }
                                    }
                                } else {
                                    activity.showToast("请输入正确的批量标签文本")
                                }
                            }

                        }
                    }
                }
                // runCatching keeps a failed tracking call from breaking the batch edit.
                runCatching {
                    QtEventUtils.qtEditorToolsClick(
                        activity.labelSize.width.toString(),
                        activity.labelSize.height.toString(),
                        "11",
                        PrinterConnectManager.instanceLazy.isConnected
                    )
                }
            }
        }
    }
}
