package com.valvotra.app.label.ui.main.fragment.label

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import clicks.onItemClick
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.PermissionPrePopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.google.android.material.tabs.TabLayoutMediator
import app.label.binding.ActivityLabelEditBinding
import dimens.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 编辑标签界面
 */
class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private var labelSizeAdapter: LabelSizeAdapter? = null

    private val labelSizeList = mutableListOf<LabelSizeData>()

    private var labelCode: String? = null

    private var isGuideEnabled = false

    private var isPrinting = false

    private var hasChanged = false

    private var hasPendingChange = false

    private var hasRemindedPermission = false

    private var labelPopup: PermissionPrePopup? = null
    private var barcodePopup2: ReminderPopup? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null
    private var templatePrintPopup: TemplatePrintPopupWindow? = null

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var tabLayoutMediator2: TabLayoutMediator? = null
    private var pagerAdapter: FragmentStateAdapter? = null
    private var pagerAdapter2: FragmentStateAdapter? = null
    private var pagerAdapter3: FragmentStateAdapter? = null

    private var exitAfterSave = false

    private var anchorView2: View? = null

    private var dirty = false

    private var barcodeInfo: BarcodeInfo? = null

    /**
     *  根据打印机状态设置当前的标签尺寸
     */
    private suspend fun openStickerChange() {
        val printer = PrinterConnectManager.instance.currentPrinter
        if (printer == null || !printer.isSupportedModel()) return
        val printerStatus = printer.getStatus()
        Timber.d("Q5Printer,printerStatus:$printerStatus")
        if (printerStatus.isPageUnauthorized) return
        // A zero width or height means the printer reported no usable label size, so the current
        // size is left unchanged.
        if (printerStatus.labelWidth == 0 || printerStatus.labelHeight == 0) return

        // The lookup takes values ten times the reported status size. For example, a status of 50
        // by 30 is looked up as 500f by 300f. If no size matches, nothing below runs and the
        // current label size is kept.
        LabelSizeInfo.getLabelSizeInfoByWidthHeight(
            printerStatus.labelWidth.toFloat() * 10,
            printerStatus.labelHeight.toFloat() * 10
        )?.let {
            selectLabelSize(it, 5)

            binding.elementView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = labelSize.horRatio
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                val pair = calculateLabelMaxHeight()
                // The computed height is used only when the first flag is set and the height is
                // non-zero. Otherwise the height comes from the ratio and width constraints.
                if (pair.first && pair.second != 0) {
                    // 使用计算出的最大高度
                    this.height = pair.second
                }
                // The flag must be true before setCurrentLabelOrientation reads it on the next
                // line.
                isGuideEnabled = true
                // 设置当前标签方向状态
                binding.elementView.setCurrentLabelOrientation(isGuideEnabled)
            }

            // This suspends, so it must be called from a coroutine. The tab check and keyboard
            // height setup run 20 ms after the layout params are updated.
            delay(20)
            binding.rgToolsText.check(binding.rbTabToolsTextEdit.id)
            initKeyboardHeight()
        }
    }

    /**
     * 切换纸张类型刷新尺寸列表
     */
    private fun switchLabelSizeChange(labelSizeInfo: LabelSizeInfo?, type: Int) {
        Timber.d("switchLabelSizeChange,$type:$labelSizeInfo")
        // A null size does nothing, so the list is not rebuilt and the panel stays open.
        labelSizeInfo?.let {
            labelSizeList.clear()
            // Lists are applied in order and each one replaces the last: the Q1/Q2/Q3 list is the
            // default, the Q5 list is used for Q5/Q20 series or Ge230, and the cable list wins
            // over both. The first entry of the chosen list is always marked selected.
            LabelSizeInfo.labelSizeListInQ1Q2Q3()
                .forEachIndexed { index, labelSizeInfo ->
                    labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
                }
            val instance = PrinterConnectManager.instance.currentPrinter
            if (instance != null){
                if (instance.isQ5OrQ20Series || instance.isGe230()){
                    labelSizeList.clear()
                    LabelSizeInfo.labelSizeListInQ5()
                        .forEachIndexed { index, labelSizeInfo ->
                            labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
                        }
                }
                // 耗材为线材时使用线材尺寸列表
                val rfidColor = instance.status.rfidColor
                // Only a consumable code starting with "XL_" switches to the cable list. A missing
                // value, blank text or the literal text "null" keeps the printer-model list.
                if (!rfidColor.isNullOrEmpty()
                    && !rfidColor.trim().equals("null", true)
                    && rfidColor.trim().isNotEmpty()
                    && rfidColor.startsWith("XL_")) {
                    labelSizeList.clear()
                    LabelSizeInfo.labelSizeListInCable()
                        .forEachIndexed { index, label ->
                            labelSizeList.add(LabelSizeData(label, index == 0))
                        }
                }

            }
            labelSizeAdapter?.submitList(labelSizeList)
            if (isPrinting){
                anchorView2?.let {
                    collapseView(it)
                }
            }

            binding.clHeadGapSelect.gone()

            // The size is selected first. The tab refresh runs 10 ms later in the same coroutine,
            // after selectLabelSize has run.
            lifecycleScope.launch {
                selectLabelSize(it, 8)
                delay(10)
                refreshLabelTab(true, 5)
            }
        }
    }

    /**
     * 给 label_body 添加复制和删除按钮
     * @param decorationContainerView
     * @param showDel 是否显示删除按钮
     */
    private fun addElementControls(decorationContainerView: DecorationContainerView, showDel: Boolean) {
        // Any exception is swallowed. If it happens after button1 is added, the copy button stays
        // without a delete button.
        runCatching {
            val button1 = AppCompatImageButton(this).apply {
                // Control ids are derived from the container id: +1 is copy and +2 is delete. The
                // batch text (+3) and batch background image (+4) are found the same way when text
                // changes. No other view under clBody may use an id from container id +1 to +4, or
                // findViewById can return the wrong view.
                id = decorationContainerView.id + 1
            }
            val params1 = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = decorationContainerView.id
                topToBottom = decorationContainerView.id

                // The button is pulled 12dp outward to match its 12dp padding, so the icon itself
                // lines up with the container's end edge.
                marginEnd = (-12).dp
            }
            button1.setImageDrawable(resources.getDrawable(R.drawable.ib_element_copy))
            button1.setPadding(dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(12))
            button1.setBackground(null)
            button1.layoutParams = params1
            // 将按钮添加到节点
            binding.clBody.addView(button1)
            button1.setOnClickListener(clickListener2)

            val button2 = AppCompatImageButton(this).apply {
                id = decorationContainerView.id + 2
            }
            val params2 = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = decorationContainerView.id
                topToBottom = decorationContainerView.id

                marginStart = (-12).dp
            }
            button2.setImageDrawable(resources.getDrawable(R.drawable.ib_element_del))
            button2.setPadding(dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(12))
            button2.setBackground(null)
            button2.layoutParams = params2
            binding.clBody.addView(button2)
            button2.setOnClickListener(clickListener)

            // The delete button is still added and given a listener, so its id is taken even when
            // it is hidden.
            if (!showDel){
                button2.visibility = View.GONE
            }
        }
    }

    /**
     * This is the default size. initLabelSizeList replaces it with LABEL_50_30 for Q5/Q20/Ge230
     * and with LABEL_38_25 for cable consumables, and the cable case is checked last.
     */
    private var labelSize = LabelSizeInfo.LABEL_50_25
    private var labelType: LabelType? = null

    /**
     * 纸张尺寸初始化
     */
    private fun initLabelSizeList() {
        labelSizeAdapter = LabelSizeAdapter()
        binding.rlvHeadGap.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rlvHeadGap.adapter = labelSizeAdapter

        LabelSizeInfo.labelSizeListInQ1Q2Q3()
            .forEachIndexed { index, labelSizeInfo ->
                labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
            }
        val instance = PrinterConnectManager.instance.currentPrinter
        if (instance != null){

            if (instance.isQ5OrQ20Series || instance.isGe230()){
                labelSizeList.clear()
                LabelSizeInfo.labelSizeListInQ5()
                    .forEachIndexed { index, labelSizeInfo ->
                        labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
                    }
                this.labelSize = LabelSizeInfo.LABEL_50_30
            }
            // 耗材为线材时使用线材尺寸列表
            val rfidColor = instance.status.rfidColor
            if (!rfidColor.isNullOrEmpty()
                && !rfidColor.trim().equals("null", true)
                && rfidColor.trim().isNotEmpty()
                && rfidColor.startsWith("XL_")) {
                labelSizeList.clear()
                LabelSizeInfo.labelSizeListInCable()
                    .forEachIndexed { index, label ->
                        labelSizeList.add(LabelSizeData(label, index == 0))
                    }
                this.labelSize = LabelSizeInfo.LABEL_38_25
            }
        }


        labelSizeAdapter?.submitList(labelSizeList)
        Timber.d("labelSizeAdapter,currentLabelInfo:$labelSize, labelSizeList:${labelSizeList.size}")
        labelSizeAdapter?.onItemClick(200L) { adapter, view, position ->
            val data = adapter.items[position] as LabelSizeData
            // Order matters: the size is applied and the mesh touch points are updated before the
            // selection flags and the canvas constraints are refreshed.
            selectLabelSize(data.labelSize,2)
            // 更新网格坐标
            binding.elementView.updateMeshTouchPointAfterRotated()
            // 根据点击位置设置选中状态
            labelSizeList.forEachIndexed { index, labelSizeData ->
                labelSizeData.isSelect = index == position
            }
            // 立即更新 UI 显示
            binding.elementView.updateLabelContentAndConstraints(this@LabelEditActivity, isGuideEnabled)
            // The isSelect flags were changed in place on the same objects. A full refresh is
            // needed for the adapter to redraw the selection.
            adapter.notifyDataSetChanged()
        }
    }

    private var zoomScale = 0f

    private fun initToolsText() {
        binding.ivTabToolsText.setOnClickListener { onTextToolsClick() }
        binding.ivTabToolsTextClose.setOnClickListener { onTextEditorClose() }
        binding.etTabToolsTextEdit.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int): Unit = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int): Unit = Unit

            override fun afterTextChanged(it: Editable?) {
                Timber.d("etTabToolsTextEdit输入:$it")
                // Text changes count as user input only while the field has focus and the edit tab
                // is checked. Text set from code at other times does not touch the element.
                if(binding.etTabToolsTextEdit.hasFocus() && binding.rbTabToolsTextEdit.isChecked){
                    // 当前处于输入状态
                    if(it != null){
                        val selectedContainerView  = getSelectedContainer()
                        if(selectedContainerView != null){
                            val selectElement = selectedContainerView.getSelectElement()
                            if(selectElement != null && selectElement is TextViewElement){
                                val textViewElement: TextViewElement = selectElement
                                // The old text is read before setTextContent, so the batch check
                                // below compares against the text as it was before this edit.
                                val textDes = textViewElement.getTextContent()
                                // 连续标签只能输入单行
                                val isContinuousLabel = getLabelType() == LabelType.CONTINUOUS_LABEL
                                // Continuous labels are limited to a single line.
                                textViewElement.setTextContent(it.toString(), singleLine = isContinuousLabel, refresh = true, ignoreCount = true)

                                // A new coroutine is launched for each text change.
                                lifecycleScope.launch {
                                    initToolsTextSuspend()
                                }

                                if(textViewElement.isBatch()){
                                    // 批量标签的文字内容变化时，移除画布上的批量标记
                                    Timber.d("如果当前是批量标签,element.getTextDes():${textDes}, it: ${it}")
                                    // The batch mark is removed only when the text really changed,
                                    // so typing the same text again keeps it.
                                    if(textDes != it.toString()){
                                        // 文字有变化，移除批量文字和背景图片
                                        val cl = binding.clBody
                                        val dotView = cl.findViewById<AppCompatTextView>(selectedContainerView.id + 3)
                                        if (dotView != null) {
                                            cl.removeView(dotView)
                                        } else {
                                            Timber.d("未找到要展出的画布批量文字")
                                        }
                                        val imageView = cl.findViewById<AppCompatImageView>(selectedContainerView.id + 4)
                                        if (imageView != null) {
                                            cl.removeView(imageView)
                                        } else {
                                            Timber.d("未找到要展出的画布背景图片")
                                        }
                                        // The batch flag is cleared even when the batch views were
                                        // not found.
                                        textViewElement.setBatch(false)
                                    }
                                }

                            }
                        }
                    }
                }
            }
        })
        binding.ivTabToolsTextSure.setOnClickListener { onActionClick() }

        binding.rgToolsText.setOnCheckedChangeListener { group, checkedId ->
            onToolsTextTabChanged(group,checkedId)
        }
        binding.sbTabToolsTextStyleSize.setOnIntValueChangeListener { slider, value, fromUser ->
            onTextSizeChanged(slider, value, fromUser)
        }
        binding.clTabToolsTextStyleFontBold.setOnClickListener { onBoldClick() }
        binding.clTabToolsTextStyleFontItalic.setOnClickListener { onItalicClick() }
        binding.clTabToolsTextStyleFontUnderline.setOnClickListener { onTextBoldCheckClick() }
        binding.cbTabToolsTextStyleLeftAlign.setOnClickListener { onTextGravityLeftClick() }
        binding.cbTabToolsTextStyleCenterAlign.setOnClickListener { onTextGravityCenterClick() }
        binding.cbTabToolsTextStyleRightAlign.setOnClickListener { onTextAlignRightClick() }
        binding.cbTabToolsTextStyleHorAlign.setOnClickListener { onTextHorizontalClick() }
        binding.cbTabToolsTextStyleVerAlign.setOnClickListener { onTextVerticalClick() }
        binding.cbTabToolsTextStyleRadAlign.setOnClickListener { onArcTextClick() }
        binding.ibTabToolsTextStyleFontMinus.setOnClickListener { decreaseTextSize() }
        binding.ibTabToolsTextStyleFontAdd.setOnClickListener { increaseTextSize() }

        binding.ibTabToolsTextStyleLineMinus.setOnClickListener { onFontSizeDecrease() }
        binding.ibTabToolsTextStyleLineAdd.setOnClickListener { onFontSizeIncrease() }

    }


}
