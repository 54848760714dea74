package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.view.canvas.CanvasItem
import com.valvotra.app.drawingpad.view.canvas.ContinuousType
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.showKeyboard
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {
    private var layoutId = 0
    private lateinit var labelCode: String

    private val viewModel: LabelEditViewModel by viewModel()

    private lateinit var elementList: MutableList<Triple<Long, String, Int>>
    private lateinit var labelSizeList: List<LabelSizeData>
    private lateinit var barcodeTypeList: List<BarcodeInfo>
    private lateinit var tabItems: MutableList<Triple<Long, String, Int>>

    private var columnCount = 0
    private var selectedTab = 0

    private var selectedIndex = 0
    private var isGuideEnabled = false
    private var isPrinting = false

    private var minute = 0

    private lateinit var currentAction: LabelAction

    private var barcodeInfo: BarcodeInfo? = null

    private var selectedIndex2 = 1
    private lateinit var labelType: LabelType

    private var editingText = false

    private lateinit var clickListener: View.OnClickListener
    private lateinit var templateOpenListener: TemplateOpenListener

    private var hasChanged = false

    private lateinit var scanOptions: HmsScanAnalyzerOptions
    private var scanRequestCode = 0

    private lateinit var elementPairs: Map<ElementGridAdapter.ElementType, Pair<Int, String>>
    private lateinit var attributeMap: Map<LabelAtrributeType, String>

    private lateinit var backCallback: KonfettiListener

    private lateinit var permissionPopup: LabelUnauthorizedPopup

    private lateinit var pagerAdapter: FragmentStateAdapter
    private lateinit var tabLayoutMediator: com.google.android.material.tabs.d_2
    private lateinit var activeJob: Job
    private lateinit var frameTabJob: Job
    private lateinit var picSelectPopup: PicSelectPopupWindow
    private lateinit var barcodePopup2: ReminderPopup
    private lateinit var exportPopup: SwitchDimPopup
    private var textToolsView: View? = null

    /** 根据 viewElement 的类型，决定需要显示哪组工具 */
    private fun showToolsInViewChange(view: View, element: CanvasItem?) {
        Timber.d("showToolsInViewChange:$element, view:$view")

        if (view == binding.clTabToolsQrcode) {
            // 二维码工具
            if (element is ImageViewElement && element.getType() == "type_qrcode") {
                binding.etTabToolsQrcodeEdit.setText(element.text)
            }
            showQrcodeStyleLayout()
        } else if (view == binding.includeToolsBarcode.barcodeView) {
            // 条码
            if (element != null) {
                if (element is BarcodeViewElement) {
                    val barcodeType = BarcodeInfo.getBarcodeInfoByName(element.barcodeType)
                    // A barcode type name that isn't found resets the tools without the false
                    // flag. A known one is stored in barcodeInfo first.
                    if (barcodeType != null) {
                        barcodeInfo = barcodeType
                        resetBarcodeTools(false)
                    } else {
                        resetBarcodeTools()
                    }
                } else {
                    resetBarcodeTools()
                }
                onBarcodeSelectChange(element)
            }

        } else if (view == binding.clTabToolsText) {
            if (element is TextViewElement) {
                val editInfo = findEditableTextElement()
                //动态隐藏批量编辑
                if (labelType == LabelType.INTERVAL_LABEL && editInfo.first) {
                    val batchElement = editInfo.second
                    if (batchElement != null) {
                        if (batchElement == element) {
                            binding.rbTabToolsTextEditBatch.visible()
                            // Each line gets its own trailing newline, so ["a", "b"] becomes
                            // "a\nb\n" rather than "a\nb".
                            val textContent = batchElement.getTextList()
                                .joinToString(separator = "") { "$it\n" }
                            binding.etTabToolsTextEditBatch.setText(textContent)
                            binding.etTabToolsTextEditBatch.setSelection(binding.etTabToolsTextEditBatch.text?.length ?: 0)
                        } else {
                            binding.rbTabToolsTextEditBatch.gone()
                            Timber.d(
                                "之前的标签选中的是批量标签:${binding.rgToolsText.checkedRadioButtonId}," +
                                        binding.rbTabToolsTextEditBatch.id
                            )
                            // If batch editing was checked when another element was selected, this
                            // falls back to single-line editing. It clears the batch field and
                            // reopens the keyboard on the single editor.
                            if (binding.rgToolsText.checkedRadioButtonId == binding.rbTabToolsTextEditBatch.id) {
                                binding.rgToolsText.check(binding.rbTabToolsTextEdit.id)
                                binding.etTabToolsTextEditBatch.setText("")
                                binding.vTabToolsTextEdit.invisible()
                                binding.vTabToolsTextEditBulk.invisible()
                                binding.ivTabToolsTextSure.visible()
                                //展开键盘-和单文本编辑保持一致
                                binding.etTabToolsTextEdit.requestFocus()
                                binding.etTabToolsTextEdit.showKeyboard()
                                switchToolsLayout(
                                    binding.clTabToolsText,
                                    binding.clTabToolsTextEdit,
                                    binding.vTabToolsTextEmpty,
                                    true
                                )
                            }
                        }
                    }
                } else {
                    if (labelType == LabelType.INTERVAL_LABEL) {
                        binding.rbTabToolsTextEditBatch.visible()
                        // Labels whose code starts with "XL_" never offer batch editing, even on
                        // interval labels.
                        if (labelCode.startsWith("XL_")) {
                            binding.rbTabToolsTextEditBatch.gone()
                        }
                    } else {
                        binding.rbTabToolsTextEditBatch.gone()
                    }
                    binding.etTabToolsTextEditBatch.setText("")
                }
                val textContent = element.getTextContent()
                // "双击编辑" is matched literally as the placeholder text. Both branches copy the text
                // into the editor and put the cursor after its last character.
                if (textContent != "双击编辑") {
                    binding.etTabToolsTextEdit.setText(textContent)
                    binding.etTabToolsTextEdit.setSelection(binding.etTabToolsTextEdit.text?.length ?: 0)
                } else {
                    binding.etTabToolsTextEdit.setText("双击编辑")
                    binding.etTabToolsTextEdit.setSelection(binding.etTabToolsTextEdit.text?.length ?: 0)
                }
                // Arc text ignores alignment, so the three alignment boxes are disabled for it and
                // re-enabled for every other orientation.
                if (element.getOrientationOrdinal() == TextOrientationType.ARC.ordinal) {
                    binding.cbTabToolsTextStyleLeftAlign.isEnabled = false
                    binding.cbTabToolsTextStyleCenterAlign.isEnabled = false
                    binding.cbTabToolsTextStyleRightAlign.isEnabled = false
                } else {
                    binding.cbTabToolsTextStyleLeftAlign.isEnabled = true
                    binding.cbTabToolsTextStyleCenterAlign.isEnabled = true
                    binding.cbTabToolsTextStyleRightAlign.isEnabled = true
                }
                binding.ibTabToolsTextStyleFontUnderline.isChecked = element.isUnderline()
                binding.ibTabToolsTextStyleFontBold.isChecked = element.isBold()
                binding.ibTabToolsTextStyleFontItalic.isChecked = element.isItalic()
                binding.tvTabToolsTextStyleFontSize.text = element.getLetterSpacing().toString()
                binding.tvTabToolsTextStyleLineSize.text = element.getLineSpacing().toString()

                binding.sbTabToolsTextStyleSize.setValue(element.getTextSize(), false)


                // This only acts when selectedIndex is -1. It then resets the radio group to
                // single editing and sets up the keyboard height.
                runOnUiThread {
                    restoreTextToolState(this)
                }

                // Waits 300 ms and then checks again. Focus is only taken if isPrinting is set and
                // the text panel is still the active tools view, so a panel switched during the
                // wait is left alone. Any exception in this block is swallowed.
                lifecycleScope.launch {
                    delay(300)
                    try {
                        if (!isPrinting || textToolsView == null || textToolsView != binding.clTabToolsText) return@launch
                        if (binding.rbTabToolsTextEdit.isChecked) {
                            binding.etTabToolsTextEdit.requestFocus()
                            // 强制唤起键盘
                            binding.etTabToolsTextEdit.showKeyboard()
                        }
                        if (binding.rbTabToolsTextEditBatch.isChecked) {
                            binding.etTabToolsTextEditBatch.requestFocus()
                            // 强制唤起键盘
                            binding.etTabToolsTextEditBatch.showKeyboard()
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        } else if (view == binding.clTabToolsTime) {
            try {
                if (element is TextViewElement) {
                    // Both day and hour switches are turned on before the element's timestamp and
                    // format are applied. A failure here is only logged.
                    binding.switchTabToolsTimeDay.isChecked = true
                    binding.switchTabToolsTimeHour.isChecked = true
                    formatTimeToolsData(element.getTimeStamp(), element.getDateFormat())
                }
            } catch (e: Exception) {
                Timber.d("clTabToolsTime,eeee:${e.message}")
            }

        } else if (view == binding.clTabToolsLine) {
            if (element is LineViewElement) {
                // An active line element is shown as dashed and an inactive one as solid. The two
                // boxes are always set opposite to each other.
                if (element.isActive()) {
                    binding.ivTabToolsLineFull.isChecked = false
                    binding.ivTabToolsLineDashed.isChecked = true
                } else {
                    binding.ivTabToolsLineFull.isChecked = true
                    binding.ivTabToolsLineDashed.isChecked = false
                }
                binding.sbTabToolsLineSize.setValue(element.getLineHeight(), false)
            }
        }
    }

    private fun initFrameTabData() {
        // Init triggers the category request. Success merges the result into tabItems, and a null
        // list leaves the tabs untouched.
        frameTabJob = observeState(viewModel.uiState, this, { it.frameCategoryState }) {
            when (it) {
                is FrameCategoryState.Init -> {
                    Timber.d("LabelFrameCategoryState.INIT ")
                    viewModel.sendUiIntent(LabelEditIntent.GetFrameCategory)
                }

                is FrameCategoryState.Success -> {
                    Timber.d("LabelFrameCategoryState.SUCCESS")
                    it.list?.let { list ->
                        list.forEachIndexed { index, item ->
                            tabItems.find { itemList ->
                                itemList.first == item.id
                            }?.let { itemList ->
                                tabItems[tabItems.indexOf(itemList)] = Triple(
                                    item.id,
                                    item.category_name,
                                    tabItems[tabItems.indexOf(itemList)].third
                                )
                            } ?: kotlin.run {
                                tabItems.add(Triple(item.id, item.category_name, index + 1))
                            }
                        }
                        updateFrameTabs()
                    }
                }

                else -> {}
            }
        }
    }

    private fun updateContinuousWidth(type: Int) {
        try {
            // 更新宽度计算
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                // Converts the view width into label units, with maxHeight standing for 15 units.
                // For example, width 600 and maxHeight 300 give 600 / 20 = 30.
                var setWidth: Float = binding.decvBody.width / (binding.decvBody.maxHeight / 15f)
                Timber.d("continuousLabelChangeView,setWidth:$setWidth,  type:$type,  width:${binding.decvBody.width},${binding.decvBody.measuredWidth},height:${binding.decvBody.height}")
                // The width is capped at selectedTab, so 30 with selectedTab 25 becomes 25.
                if (setWidth > selectedTab) {
                    setWidth = selectedTab.toFloat()
                }
                binding.tvHeadSizeDes.text = "${d5.b_2.w(setWidth)}mm"
                binding.etHeadFixedDes.setText(d5.b_2.w(setWidth).toString())
                // The cursor goes after the integer digits of the width, so 30.4 puts it at 2.
                binding.etHeadFixedDes.setSelection(setWidth.toInt().toString().length)

                // 仅在特定类型下滚动到边缘
                if (binding.decvBody.currentContinueMode == ContinuousType.ADAPTIVE) {
                    // Only in ADAPTIVE mode does the body scroll to its edge, and never for type
                    // 4, 5 or 6.
                    if (type != 5 && type != 4 && type != 6) {
                        binding.cslBody.scrollToEdge()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCategoryTabs() {
        // Clearing first keeps repeated calls from duplicating the two fixed tabs. "最近" has id -1
        // and position -1, and "个性" has id 0 and position 0.
        tabItems.clear()
        tabItems.add(Triple(-1L, "最近", -1))
        tabItems.add(Triple(0L, "个性", 0))

        binding.tlTabToolsFrame.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                handleTabReselected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                handleTabReselected(tab)
                // The tracked tab is the pager's current item. An index outside tabItems is
                // swallowed, so tracking never breaks tab switching.
                try {
                    trackTagEvent(
                        tabItems[binding.vpTabToolsFrame.currentItem].first,
                        "frame",
                        tabItems[binding.vpTabToolsFrame.currentItem].second
                    )
                } catch (e: Throwable) {
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                handleTabUnselected(tab)
            }
        })

        setupFrameTabs()
    }

    companion object {
        private fun onQrcodeToolClick(activity: LabelEditActivity, view: View) {
            activity.showQrcodeTools()
            val clTools = activity.binding.clTabToolsQrcode
            activity.animateToolsPanel(clTools)
        }


        private fun onBackClick(activity: LabelEditActivity, view: View) {
            activity.resetSelectedElement()
        }

        private fun restoreTextToolState(activity: LabelEditActivity) {
            // Nothing happens unless selectedIndex is -1.
            if (activity.selectedIndex == -1) {
                activity.binding.rgToolsText.check(activity.binding.rbTabToolsTextEdit.id)
                activity.initKeyboardHeight()
            }
        }

        private fun onPickClick(activity: LabelEditActivity, view: View) {
            // Without privacy consent, only the agreement popup is shown and picking stops here.
            if (!LoginStateStore.isPrivacyAgreed()) {
                activity.showPrivacyAgreementPopup(null, false)
                return
            }
            activity.showPickPopup()
            activity.showQrcodeStyleLayout()
        }

        private fun onCloseClick2(activity: LabelEditActivity, view: View) {
            activity.resetSelectedElement()
        }
    }
}
