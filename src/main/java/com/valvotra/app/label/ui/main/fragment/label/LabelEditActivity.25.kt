package com.valvotra.app.label.ui.main.fragment.label

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.view.popup.BleConnectPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.utils.dpToPxInt
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import java.util.Calendar
import kotlin.Pair
import kotlin.Triple
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {
    private val viewModel: LabelEditViewModel by viewModel()

    // 固定数量输入框允许的最大值
    private val maxFixedCount: Int

    private val scanOptions = HmsScanAnalyzerOptions.Creator()
        .create()

    private var isGuideEnabled = false

    /**
     * A single instance is reused for constraint changes instead of allocating one per change.
     */
    private val constraintSet = ConstraintSet()
    private var canvasView: DecorationContainerView? = null
    private var labelSize: LabelSizeInfo? = null
    private var labelType: LabelType? = null
    private val tabItems: List<Triple<Int, Int, String>>

    private var selectedIndex = 0
    private var selectedIndex2 = 0
    private var lastActionTime: Long = 0
    private var barcodeText = "6921699803525"

    // 固定数量输入框允许的最小值
    private val scanRequestCode: Int

    private var bleConnectPopupWindow: BleConnectPopupWindow? = null

    // 日期选择器当前选中的日期和时间
    private var year = 0
    private var month = 0
    private var columnCount = 0
    private var hour = 0
    private var minute = 0
    private var second = 0

    private var checkedHeadId = 0

    /**
     * Returns false so touches are never consumed and still reach the view's own handling.
     */
    private val touchListener = View.OnTouchListener { _, _ -> false }

    private enum class ChangeLabelEnum {
        GAP, //切换为间隙标签
        CONTINUOUS, //切换为连续标签
        NO_CARE, //不用管
    }

    /**
     * 更改标签时候
     * 1、清空然后恢复所有属性
     */
    private fun restoreDrawingPad(
        changeLabelEnum: Pair<PrinterDevice, ChangeLabelEnum>?,
        data: LabelBasicsData?,
        type: Int
    ) {
        Timber.i("3、restoreDrawingPad:$type, $changeLabelEnum, data:$data")
        if (changeLabelEnum != null) {
            when (changeLabelEnum.second) {
                ChangeLabelEnum.GAP -> {
                    Timber.i("切换为间隙标签，恢复数据:$data")
                    data?.let {
                        // Both coroutines are queued on Main in order. This one suspends at
                        // delay(150), so the relayout below runs before the elements are restored.
                        lifecycleScope.launch(Dispatchers.Main) {
                            // The field is read again when the coroutine runs, so a canvas
                            // released during the wait skips the restore.
                            val canvasView = this@LabelEditActivity.canvasView ?: return@launch
                            canvasView.clearAllElements()
                            delay(150)
                            var temp = it
                            // For a QH62 RFID model, the built-in template replaces the passed
                            // data: a 400×200 INTERVAL_LABEL with four text elements.
                            if (RfidModuleExt.instance.isQh62(changeLabelEnum.first.status.rfidModel)) {
                                // QH62 使用内置的模板数据
                                temp = parseLabelBasicsData("""{"cover":"236868343990824961","id":1752563413578,"time":1752563413578,"type":"INTERVAL_LABEL","width":"400","height":"200","name":"QH62","orientation":true,"color":"#FFFFFF","sticker":[{"type":"type_text","scale":1,"rotate":0,"centerX":0.1242903,"centerY":0.5058111,"zIndex":0,"text":"照\n明\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false},{"type":"type_text","scale":1,"rotate":0,"centerX":0.3743148,"centerY":0.5020149,"zIndex":0,"text":"插\n座\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false},{"type":"type_text","scale":1,"rotate":0,"centerX":0.6236644,"centerY":0.4980555,"zIndex":0,"text":"空\n调\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false},{"type":"type_text","scale":1,"rotate":0,"centerX":0.87577,"centerY":0.5012453,"zIndex":0,"text":"冰\n箱\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false}]}""")
                            }
                            canvasView.recoverAllElement(temp, canvasView)
                            // The QH62 template sets color, so the RFID color is always applied on
                            // that path.
                            if (temp.color != null) {
                                applyRfidColor(changeLabelEnum.first.status.rfidColor, strokeWidth = 11)
                            }
                        }
                    }
                    // This relayout runs even when data is null.
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding.clBody.requestLayout()  // 重新测量 + 布局
                        binding.clBody.invalidate()     // 触发重绘

                        binding.rootLayout.requestLayout()  // 重新测量 + 布局
                        binding.rootLayout.invalidate()     // 触发重绘
                    }
                }

                ChangeLabelEnum.CONTINUOUS -> {
                }

                ChangeLabelEnum.NO_CARE -> {
                    Timber.i("restoreDrawingPad.NO_CARE")
                }
            }
            // Every non-null pair returns here, so the log below fires only when no label change
            // was passed.
            return
        }
        Timber.i("restoreDrawingPad.NO_CARE2")
    }

    private fun initViews() {
        // 设置打印按钮高度
        val printLayout = binding.clTabPrint
        // The cast requires the view's parent to be a ConstraintLayout. Any other parent throws
        // ClassCastException.
        val printPieParams = printLayout.layoutParams as ConstraintLayout.LayoutParams
        printPieParams.height = dpToPxInt(this@LabelEditActivity, 65)
        // The params are assigned back so the view relayouts with the new height.
        printLayout.layoutParams = printPieParams

        //设置字体弹窗间距
        val clTabToolsTextStyleFontSize = binding.clTabToolsTextStyleFontSize
        val fontSizeParams = clTabToolsTextStyleFontSize.layoutParams as ConstraintLayout.LayoutParams
        fontSizeParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 15)
        clTabToolsTextStyleFontSize.layoutParams = fontSizeParams


        //设置涂鸦画笔间距
        val clTabToolsGraffitiBrush = binding.cbTabToolsGraffitiBrush
        val clTabToolsGraffitiBrushParams = clTabToolsGraffitiBrush.layoutParams as ConstraintLayout.LayoutParams
        clTabToolsGraffitiBrushParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 10)
        clTabToolsGraffitiBrush.layoutParams = clTabToolsGraffitiBrushParams


        //设置图片背景间距
        val clTabToolsBackground = binding.btTabToolsBgUpload
        val clTabToolsBackgroundParams = clTabToolsBackground.layoutParams as ConstraintLayout.LayoutParams
        clTabToolsBackgroundParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 15)
        clTabToolsBackground.layoutParams = clTabToolsBackgroundParams


        //设置时间类型日间距
        val clToolsTimeInfoDay = binding.rgToolsTimeDay
        val clToolsTimeInfoDayParams = clToolsTimeInfoDay.layoutParams as ConstraintLayout.LayoutParams
        clToolsTimeInfoDayParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 10)
        clToolsTimeInfoDay.layoutParams = clToolsTimeInfoDayParams


        //设置文本对齐间距
        val includeText = binding.includeTextAlign.clTabToolsTextMove
        val includeTextParams = includeText.layoutParams as ConstraintLayout.LayoutParams
        includeTextParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 35)
        includeText.layoutParams = includeTextParams


        //设置时间对齐间距
        val includeTime = binding.includeTimeAlign.clTabToolsTextMove
        val includeTimeParams = includeTime.layoutParams as ConstraintLayout.LayoutParams
        includeTimeParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 35)
        includeTime.layoutParams = includeTimeParams


        //设置图案对齐间距
        val includePic = binding.includeAlign.clTabToolsTextMove
        val includePicParams = includePic.layoutParams as ConstraintLayout.LayoutParams
        includePicParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 35)
        includePic.layoutParams = includePicParams


        //设置二维码对齐间距
        val includeCode = binding.includeQrcodeAlign.clTabToolsTextMove
        val includeCodeParams = includeCode.layoutParams as ConstraintLayout.LayoutParams
        includeCodeParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 35)
        includeCode.layoutParams = includeCodeParams

        //设置多行文本框对齐间距
        val includeLine = binding.includeLineAlign.clTabToolsTextMove
        val includeLineParams = includeLine.layoutParams as ConstraintLayout.LayoutParams
        includeLineParams.bottomMargin = dpToPxInt(this@LabelEditActivity, 35)
        includeLine.layoutParams = includeLineParams

        binding.toolbar.setNavigationOnClickListener { onSaveClick(this@LabelEditActivity,it) }

        // The adaptive option is the default checked continuous-label choice.
        checkedHeadId = binding.rbHeadContinueAdaptive.id
        binding.toolbarTitle.setOnClickListener { onToolbarTitleClick(this@LabelEditActivity,it) }

        binding.clHeadSize.setOnClickListener {
            togglePanelByLabelType(this@LabelEditActivity,it)
        }

        binding.clHeadGapSelect.setOnClickListener {hideHeadGapSelect(this@LabelEditActivity,it) }
        binding.clHeadContinueSelect.setOnClickListener { showHeadContinueSelect(this@LabelEditActivity,it)}
        // 输入值限制在最小值和最大值之间
        binding.etHeadFixedDes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Calling setText here fires this watcher again. The second pass sees an in-range
            // value and stops, so there is no loop.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // An empty field is left alone so the user can clear it before typing a new
                    // number.
                    if (it.toString().isNotEmpty()) {
                        val i = it.toString().toInt()
                        // Negative input is replaced with scanRequestCode, which serves as the
                        // floor.
                        if (i<0){
                            binding.etHeadFixedDes.setText(scanRequestCode.toString())
                        }
                        if (i>maxFixedCount){
                            binding.etHeadFixedDes.setText(maxFixedCount.toString())
                        }
                        // setText resets the cursor to the start, so it is moved back to the end.
                        binding.etHeadFixedDes.setSelection(binding.etHeadFixedDes.text.toString().length)
                    }
                }
            }
        })
        binding.ibHeadFixedAdd.setOnClickListener { incrementValue(this@LabelEditActivity,it) }
        binding.ibHeadFixedMinus.setOnClickListener { decrementValue(this@LabelEditActivity,it) }


        binding.rgHeadContinue.setOnCheckedChangeListener { group, checkedId -> onHeadContinueChanged(this@LabelEditActivity,group,checkedId) }
        binding.btHeadContinueSure.setOnClickListener {onHeadContinueSure(this@LabelEditActivity,it) }
        binding.btHeadContinueCancel.setOnClickListener { onHeadContinueCancel(this@LabelEditActivity,it) }
    }

    private fun centerSelectedElementOnClick(activity: LabelEditActivity,view: View){
        activity.centerSelectedElement()
    }

    private fun onRedoClick(activity: LabelEditActivity, view: View) {
        activity.binding.drawingPad.redo()
    }

    companion object {
        private fun TabLayout.Tab.setTabText(
            activity: LabelEditActivity,
            index: Int,
        ) {
            // The index must be within tabItems. The third value of each triple is the tab label.
            text = activity.tabItems[index].third
        }

        private fun onDateSet(
            activity: LabelEditActivity,
            calendar: Calendar,
            view: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int
        ) {
            // DatePicker months are zero-based (0–11), which matches what Calendar.set expects.
            activity.year = year
            activity.month = month
            // The day of month is kept in columnCount.
            activity.columnCount = dayOfMonth
            // The hour, minute and second already chosen are kept, so picking a date changes only
            // the date part of the timestamp.
            calendar.set(year, month, dayOfMonth, activity.hour, activity.minute, activity.second)

            val timestamp = calendar.timeInMillis
            val canvasView = activity.canvasView

            // The timestamp is applied only when the selected element is a TextViewElement.
            // Otherwise the fields above are still updated, but the canvas is unchanged.
            canvasView?.selectElement?.let { it ->
                if (it is TextViewElement) {
                    it.timeStamp = timestamp
                    activity.refreshTimeView()
                }
            }

        }

    }

}
