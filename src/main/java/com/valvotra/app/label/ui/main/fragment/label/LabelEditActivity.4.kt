package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.b_2
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.ContinuousType
import com.valvotra.app.drawingpad.view.canvas.DecoratedCanvasElement
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showToast
import com.google.android.material.tabs.d_2
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.o1_2
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private val viewModel: LabelEditActivityViewModel by viewModel()

    private var labelCode: String = ""
    private val minLabelLength: Int = 30

    private lateinit var labelSize: LabelSizeInfo
    private var labelType: LabelType = LabelType.INTERVAL_LABEL
    private var isGuideEnabled: Boolean = false
    private var barcodeText: String = ""

    private var hasChanged: Boolean = false
    private var hasPendingChange: Boolean = false

    private var selectedTab: Int = 0
    private var currentTabIndex: Int = 0

    private var anchorView: View? = null

    private var autoPrintJob: o1_2? = null
    private var autoSaveJob: o1_2? = null
    private var refreshJob: o1_2? = null

    private var unauthorizedPopup: LabelUnauthorizedPopup? = null

    private var batchEditEmptyView: View? = null

    private var checkedHeadId: Int = -1
    private var isPrinting: Boolean = false

    private var hasDecoration: Boolean = false
    private var editingText: Boolean = false

    private var minute: Int = 30
    private var pagerAdapter: FragmentStateAdapter? = null
    private var tabLayoutMediator: d_2? = null

    private val elementList: MutableList<Any> = mutableListOf()
    private val tabItems: MutableList<Any> = mutableListOf()

    private var reminderPopup: ReminderPopup? = null

    private val constraintSet: b_2 = b_2()
    private var decorationViews: MutableList<DecorationContainerView> = mutableListOf()
    private var canvasView: DecorationContainerView? = null
    private var scrollContainer: FrameLayout? = null

    private var canvasViewId: Int = 0
    private var selectedIndex: Int = -1
    private var attributeMap: MutableMap<Int, Pair<DecoratedCanvasElement?, String>> = mutableMapOf()

    private var cablePreviewPopup: CablePreviewPopup? = null
    private var currentAction: LabelAction? = null

    /**
     * GAP rebuilds a fresh canvas inside clBody. CONTINUOUS reuses decvBody inside cslBody.
     * NO_CARE leaves the pad untouched.
     */
    private enum class ChangeLabelEnum {
        GAP,
        CONTINUOUS,
        NO_CARE
    }

    private val barcodeTypeList: MutableList<String> = mutableListOf()
    private val scanOptions: HmsScanAnalyzerOptions? = null
    private var permissionJumpPopup: PermissionJumpPopup? = null
    private var isEditing: Boolean = false

    private val scanRequestCode: Int = 99

    /**
     * Only the GAP branch can return a non-null result: the data exported from the canvas being
     * replaced. CONTINUOUS, NO_CARE and a null changeLabel all return null. An exception inside
     * the GAP block is swallowed by runCatching and also leads to null.
     */
    private fun cleanDrawingPad(changeLabel: Pair<LabelType?, ChangeLabelEnum>?, type: Int): LabelBasicsData? {
        Timber.d("2、cleanDrawingPad:$type, $changeLabel")
        if (changeLabel != null) {
            when (changeLabel.second) {
                ChangeLabelEnum.GAP -> {
                    runCatching {
                        batchEditEmptyView = null
                        binding.cslBody.gone()
                        binding.clBody.visible()
                        val childCount = binding.clBody.childCount
                        var labelData: LabelBasicsData? = null
                        for (index in 0..childCount) {
                            val childAt = binding.clBody.getChildAt(index)
                            if (childAt is DecorationContainerView) {
                                // The export has to happen before removeAllViews below, or the
                                // current canvas content would be gone. Only the first
                                // DecorationContainerView found is exported.
                                labelData = childAt.exportLabelData(labelSize.width, labelSize.height, isGuideEnabled, labelCode)
                                break
                            }
                        }
                        Timber.d("删除所有布局，等待重建,type:$type")
                        binding.clBody.removeAllViews()
                        binding.cbElementRotate.visible()
                        binding.cbElementRotate.isChecked = false
                        binding.cbElementReset.gone()
                        // The 40 dp bottom padding matches the 40 dp top margin given to the new
                        // canvas.
                        binding.clBody.setPadding(0, dpToPxInt(this, 0), 0, dpToPxInt(this, 40))
                        resetElementScrollView(3)
                        decorationViews.clear()
                        labelType = LabelType.INTERVAL_LABEL
                        isGuideEnabled = true
                        val containerView = DecorationContainerView(this)
                        // A size of 0 in both directions lets the constraints set later decide the
                        // actual size.
                        containerView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                        // view id is made unique by adding the last 8 digits of the current time
                        val timeText = System.currentTimeMillis().toString()
                        val generateViewId = View.generateViewId()
                        val timeSuffix = timeText.substring(timeText.length - 8)
                        // The suffix is at most eight digits, at most 99,999,999, so toInt fits.
                        // Leading zeros drop, so a suffix of "00012345" adds 12345 to the
                        // generated id.
                        containerView.id = generateViewId + timeSuffix.toInt()
                        binding.clBody.addView(containerView)
                        containerView.setNeedAutoUnSelect(false)
                        containerView.addDecorationActionListener(decorationElementActionListener)
                        containerView.setOnBorderClickCallBack(borderClickCallBack)
                        containerView.visible()
                        canvasView = containerView
                        containerView.setCurrentLabelOrientation(isGuideEnabled)
                        applyElementView()
                        decorationViews.add(containerView)
                        // Recorded after the id is assigned, so canvasViewId matches the view just
                        // added.
                        canvasViewId = containerView.id
                        val params = containerView.layoutParams as ConstraintLayout.LayoutParams
                        params.i = binding.clBody.id
                        params.t = binding.clBody.id
                        params.v = binding.clBody.id
                        params.marginStart = dpToPxInt(this, 22)
                        params.marginEnd = dpToPxInt(this, 22)
                        params.topMargin = dpToPxInt(this, 40)
                        params.I = labelSize.horRatio
                        params.width = 0
                        val pair = calculateLabelMaxHeight()
                        // The height is only overridden when calculateLabelMaxHeight reports true
                        // with a nonzero value. Otherwise the 0 from the constructor stays, and
                        // the view is sized by its constraints.
                        if (pair.first && pair.second != 0) {
                            params.height = pair.second
                        }
                        containerView.layoutParams = params
                        addElementControls(containerView, false)
                        return labelData
                    }
                }
                ChangeLabelEnum.CONTINUOUS -> {
                    // 连续模式
                    binding.decvBody.clearAllElements()
                    binding.cslBody.resetScroll()
                    canvasView = binding.decvBody
                    decorationViews.clear()
                    decorationViews.add(canvasView!!)
                    canvasView?.setContainerSelected(true)
                    binding.clBody.gone()
                    binding.cbElementRotate.gone()
                    binding.cbElementReset.visible()
                    binding.cslBody.visible()
                    binding.tvHeadCanvas.gone()
                    binding.decvBody.updateLabelWidth(binding.decvBody.currentMinWidth, 2)
                    binding.rbTabToolsTextEditBatch.gone()
                    Timber.d("binding.decvBody11:" + binding.decvBody.width + "," + binding.decvBody.height + ","
                            + binding.decvBody.currentMinWidth)
                    // The refresh is posted so it runs after decvBody has been laid out with its
                    // new width. Here it always runs; in applyContinuousLabelType it runs only
                    // when refreshWidth is true.
                    binding.decvBody.post { refreshDecorationBody(this) }
                    labelType = LabelType.CONTINUOUS_LABEL
                    applyLabelLayout(labelCode, type = 12)
                    // The scroll container and reset checkbox are raised so they draw above the
                    // hidden gap layout.
                    binding.cslBody.bringToFront()
                    binding.cbElementReset.bringToFront()
                    refreshMaxWidth()
                }
                ChangeLabelEnum.NO_CARE -> {
                    Timber.d("cleanDrawingPad.NO_CARE")
                }
            }
        } else {
            Timber.d("cleanDrawingPad.NO_CARE2")
        }
        return null
    }

    private fun onHeadContinueSure(activity: LabelEditActivity, view: View) {
        activity.checkedHeadId = activity.binding.rgHeadContinue.checkedRadioButtonId
        if (activity.checkedHeadId == R.id.rb_head_continue_adaptive) {
            // 自适应
            activity.binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)
        } else {
            // An empty field is reset to "30" and the method returns without applying anything.
            // The panel stays open because the code that hides it is never reached.
            if (activity.binding.etHeadFixedDes.text.toString().isEmpty()) {
                activity.binding.etHeadFixedDes.setText("30")
                activity.binding.etHeadFixedDes.setSelection(2)
                showToast(activity, "最小长度为${activity.minLabelLength}mm")
                return
            }
            // A value below minLabelLength is replaced by the minimum, the cursor is moved to the
            // end, and nothing is applied.
            if (activity.binding.etHeadFixedDes.text.toString().trim().toInt() < activity.minLabelLength) {
                activity.binding.etHeadFixedDes.setText(activity.minLabelLength.toString())
                activity.binding.etHeadFixedDes.setSelection(activity.minLabelLength.toString().length)
                activity.binding.etHeadFixedDes.setSelection(activity.binding.etHeadFixedDes.text?.length ?: 0)
                showToast(activity, "最小长度为${activity.minLabelLength}mm")
                return
            }

            // The scale is the canvas maxHeight split into 15 parts, and the input is in mm. With
            // maxHeight 300 the scale is 20 px, so an input of 30 gives 600 px.
            val basicsWidth: Float = activity.binding.decvBody.maxHeight / 15f
            val setWidth =
                activity.binding.etHeadFixedDes.text.toString().trim().toInt() * basicsWidth
            activity.binding.tvHeadSizeDes.text = "${activity.binding.etHeadFixedDes.text.toString().trim()}mm"
            Timber.d("btHeadContinueSure:" + activity.binding.decvBody.width.toString() + "," + activity.binding.decvBody.height
                .toString() + ",   basicsWidth:" + basicsWidth + "  setWidth:" + setWidth)
            // 固定长度
            activity.binding.decvBody.setContinuousType(ContinuousType.FIXED, setWidth.toInt())
            activity.binding.decvBody.updateLabelWidth(setWidth.toInt(), 1)
            activity.binding.decvBody.updateFixedLength(setWidth.toInt())

            activity.lifecycleScope.launch {
                activity.refreshMaxWidth()
            }
        }
        // Reached only for adaptive mode or a valid fixed length. Both paths close the panel and
        // uncheck the size toggle.
        activity.binding.clHeadContinueSelect.gone()
        activity.binding.cbHeadSize.isChecked = false

        hideKeyboard(activity.binding.clBlog)
    }

    private fun onCloseClick(activity: LabelEditActivity, view: View) {
        activity.resetSelectedElement()
    }

    private fun bindElementClick() {
        binding.ibTabToolsPic.setOnClickListener { onToolsPicClick(this, it) }
    }

    fun applyContinuousLabelType(refreshWidth: Boolean, type: Int) {
        Timber.d("labelTypeCutContinuous:$refreshWidth, type:$type")
        // Switching to continuous mode resets the length controls to 30 mm and adaptive. The
        // fixed-length inputs are disabled until fixed mode is chosen.
        labelSize = LabelSizeInfo.LABEL_CONTINUE_15
        binding.tvHeadSizeTitle.text = "标签长度："
        binding.tvHeadSizeDes.text = "30mm"
        binding.etHeadFixedDes.setText("30")
        binding.cbHeadSize.isChecked = false
        binding.decvBody.setNeedAutoUnSelect(false)
        binding.decvBody.setLabelMode(LabelType.CONTINUOUS_LABEL)
        binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)
        binding.rbHeadContinueFixed.isChecked = false
        binding.rbHeadContinueAdaptive.isChecked = true
        binding.etHeadFixedDes.isEnabled = false
        binding.ibHeadFixedMinus.isEnabled = false
        binding.ibHeadFixedAdd.isEnabled = false
        binding.tvHeadFixedSize.isEnabled = false
        checkedHeadId = binding.rbHeadContinueAdaptive.id

        if (binding.clHeadGapSelect.isVisible()) {
            binding.clHeadGapSelect.gone()
        }

        binding.toolbarTitle.text = "连续标签"

        // 连续模式
        binding.decvBody.clearAllElements()
        binding.cslBody.resetScroll()
        canvasView = binding.decvBody
        decorationViews.clear()
        decorationViews.add(canvasView!!)
        canvasView?.setContainerSelected(true)
        binding.clBody.gone()
        binding.cbElementRotate.gone()
        binding.cbElementReset.visible()
        binding.cslBody.visible()
        binding.tvHeadCanvas.gone()
        binding.decvBody.updateLabelWidth(binding.decvBody.currentMinWidth, 2)
        binding.rbTabToolsTextEditBatch.gone()
        Timber.d("binding.decvBody11:" + binding.decvBody.width + ","
                + binding.decvBody.height + "," + binding.decvBody.currentMinWidth)
        if (refreshWidth) {
            binding.decvBody.post { onLabelWidthPosted(this) }
        }

        // labelType is updated only after decvBody has become the sole entry in decorationViews.
        this.labelType = LabelType.CONTINUOUS_LABEL
        applyLabelLayout(labelCode, type = 2)
        binding.cslBody.bringToFront()
        binding.cbElementReset.bringToFront()
    }

    private fun showElementTextView(activity: LabelEditActivity, type: String, content: String, hasStroke: Boolean, leftRatio: Float, topRatio: Float, rotation: Float, barcodeId: Long, dataFormat: String) {
        // Text size is 25 when hasStroke is set, otherwise 30.
        val textElement = TextViewElement(activity, type, content, if (hasStroke) 25f else 30f)
        val targetView = activity.canvasView
        targetView?.apply {
            setEditMode(6)

            // 设置偏移量
            var offsetX: Float
            var offsetY: Float
            // A new text is offset from the previous text on the same canvas only if that entry
            // carries the default text tag and its element has not been moved on either axis.
            // Example: a previous centre of 0.5, 0.5 gives 0.55, 0.55. Every other case starts at
            // the centre, 0.5, 0.5.
            if (!activity.attributeMap.isEmpty() && activity.attributeMap.containsKey(this.id)) {
                val attr = activity.attributeMap[this.id]
                if (attr?.first != null && attr.second == "双击编辑") {
                    val preElement = attr.first!!
                    if (preElement.moveOffsetX() == 0f) {
                        if (preElement.moveOffsetY() == 0f) {
                            offsetX = preElement.centerXRatio() + 0.05f
                            offsetY = preElement.centerYRatio() + 0.05f
                        } else {
                            offsetX = 0.5f
                            offsetY = 0.5f
                        }
                    } else {
                        offsetX = 0.5f
                        offsetY = 0.5f
                    }
                } else {
                    offsetX = 0.5f
                    offsetY = 0.5f
                }
            } else {
                offsetX = 0.5f
                offsetY = 0.5f
            }

            // Precedence is leftRatio, then topRatio, then continuous mode. When both ratios are
            // nonzero, X falls back to 0.5 and only topRatio survives. A continuous label always
            // ends at 1, 0.5.
            if (leftRatio != 0f) {
                offsetX = leftRatio
                offsetY = 0.5f
            }
            if (topRatio != 0f) {
                offsetY = topRatio
                offsetX = 0.5f
            }
            val currentLabelType = activity.labelType
            if (currentLabelType == LabelType.CONTINUOUS_LABEL) {
                offsetX = 1f
                offsetY = 0.5f
            }

            addElement(
                textElement,
                true,
                addDefault = hasStroke,
                offsetX = offsetX,
                offsetY = offsetY,
                angle = rotation,
                isContinuousLabel = currentLabelType == LabelType.CONTINUOUS_LABEL
            ) {
                activity.applyElementView()
            }
            // The code id and data format are attached only to stroked elements whose content is
            // not the default text.
            if (content != "双击编辑" && hasStroke) {
                textElement.setCodeId(barcodeId)
                textElement.setDataFormat(dataFormat)
            }
            // rfid码自动设置竖排
            val printer = PrinterConnectManager.instanceLazy.currentPrinter
            printer?.let {
                val rfidColor = it.status.rfidColor
                // The status value must be non-null, not the literal "null" in any case,
                // non-blank, and begin with "XL_". The prefix check runs on the untrimmed value.
                if (rfidColor != null && !rfidColor.trim().equals("null", ignoreCase = true)) {
                    if (rfidColor.trim().length > 0 && it.status.rfidColor.startsWith("XL_")) {
                        // Vertical orientation is applied only while isGuideEnabled is false. It
                        // also enables the three vertical alignment buttons.
                        if (!activity.isGuideEnabled) {
                            textElement.setTextOrientation(TextOrientationType.VER)
                            activity.binding.textAlignTop.isEnabled = true
                            activity.binding.textAlignMiddle.isEnabled = true
                            activity.binding.textAlignBottom.isEnabled = true
                        }
                    }
                }
            }
            // Each text added is stored under its canvas id with the default text tag, whatever
            // its content, so the next call offsets from it.
            activity.attributeMap[id] = Pair(textElement, "双击编辑")
        }
        activity.showGuidePage(1)
    }
}
