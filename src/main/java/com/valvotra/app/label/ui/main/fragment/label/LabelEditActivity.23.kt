package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.BaseContainerView
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.drawingpad.view.mosaic.IMGMode
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BarcodeTypeData
import com.valvotra.app.label.model.data.ColorListData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.adapter.ColorListAdapter
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import config.DateTimeConfig
import app.label.binding.ActivityLabelEditBinding
import ext.setItemClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.PrinterType

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {
    private val viewModel: LabelEditViewModel by viewModel()
    private var hasChanged = false

    private var canvasView: DecorationContainerView? = null
    private var scrollContainer: FrameLayout? = null

    private var isPrinting = false

    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null

    private var pagerAdapter3: FragmentStateAdapter? = null

    private lateinit var labelSizeInfo: LabelSizeInfo
    private var labelType: LabelType? = null

    private val colorList = emptyList<String>()

    private var selectedTab = 1

    private var selectedIndex = -1

    private var batchEditEmptyView: View? = null

    // 日期
    private var dateFormat: String? = null

    // 时间
    private var timeFormat: String? = null

    private var attributeMap: Map<String, String>? = null

    private val barcodeTypeList = mutableListOf<BarcodeTypeData>()

    private lateinit var barcodeInfo: BarcodeInfo

    // 连续纸的最大打印长度
    private var printMaxLength = 0

    private var lastActionTime: Long = 0

    /**
     * Hides the drawing pad and opens the graffiti tools panel.
     */
    private fun onGraffitiTabClick(view: View) {
        binding.gdTabToolsGraffiti.gone()
        showToolsLayout(binding.clTabToolsGraffiti)
    }

    private fun onTimeFormatChanged(group: RadioGroup, checkedId: Int) {
        // Only a tap on the radio button counts; checks set from code, such as restoring state,
        // leave the time format alone.
        if (!group.findViewById<RadioButton>(checkedId).isPressed) {
            return
        }
        when (checkedId) {
            R.id.rb_tab_tools_time_hms -> {
                Timber.d("\u65f6\u5206\u79d2")
                timeFormat = "HH:mm:ss"
            }

            R.id.rb_tab_tools_time_hm -> {
                Timber.d("\u65f6\u5206")
                timeFormat = "HH:mm"
            }

            R.id.rb_tab_tools_time_ms -> {
                Timber.d("\u65f6")
                timeFormat = "HH\u65f6"
            }
        }
        Timber.d("rgToolsTimeHour:$dateFormat,$timeFormat")
        refreshTimeView()
    }

    private fun refreshMaxWidth() {
        runCatching {
            // Any exception in the width clamp is swallowed by runCatching, so a printer lookup or
            // resize failure leaves the canvas as it was.
            PrinterConnectManager.instance.currentPrinter?.let { printer ->
                if (printer.printerType == PrinterType.NS_Q10PRO
                    || printer.printerType == PrinterType.NS_Q13PRO
                    || printer.printerType == PrinterType.NS_HY301
                ) {
                    // These three printer types cap continuous paper at 180, shown as "180mm".
                    printMaxLength = 180
                    if (labelType == LabelType.CONTINUOUS_LABEL) {
                        binding.decvBody.currentMaxWidth = 6
                        // Example: maxHeight 600 gives basicsWidth 40 and setWidth 7200 px.
                        val basicsWidth = binding.decvBody.maxHeight / 15f
                        val setWidth = 180f * basicsWidth

                        Timber.d("btHeadContinueSure2:${binding.decvBody.width},${binding.decvBody.height},   basicsWidth:$basicsWidth  setWidth:$setWidth")
                        // The canvas is only ever shrunk here; a canvas already at or under
                        // setWidth is left unchanged.
                        if (binding.decvBody.width > setWidth) {
                            binding.tvHeadSizeDes.text = "180mm"
                            val setWidthInt = setWidth.toInt()
                            binding.decvBody.changeWidth(setWidthInt, 1)
                            // Elements lying past the new width are dropped along with the resize.
                            binding.decvBody.removeElementsBeyondWidth(setWidthInt)
                            // The refresh waits 100 ms on the lifecycle scope, so it is cancelled
                            // if the activity is destroyed first.
                            lifecycleScope.launch {
                                delay(100)
                                binding.cslBody.refresh(5)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns (true, maxHeight) when the label, fitted to the screen width less 44 dp, would be
     * taller than 57% of the screen height less 100 dp; else (false, 0).
     */
    private fun calculateLabelMaxHeight(): Pair<Boolean, Int> {
        val oneWidth = resources.displayMetrics.widthPixels - dpToPxInt(44)
        // Example: 1080 px wide at density 3 gives 948; a 40 x 30 label gives 948 * 30 / 40 = 711.
        val oneHeight = oneWidth * labelSizeInfo.printHeight / labelSizeInfo.printWidth
        // Example: 2340 px high gives 1333.8 - 300 = 1033, so 711 fits and (false, 0) is returned.
        val maxHeight = (resources.displayMetrics.heightPixels * 0.57f
                - dpToPxInt(64) - dpToPxInt(36)).toInt()
        Timber.d("calculateLabelMaxHeight:oneWidth:$oneWidth,oneHeight:$oneHeight,maxHeight:$maxHeight")
        return if (oneHeight > maxHeight) Pair(true, maxHeight) else Pair(false, 0)
    }

    private fun onBarcodeTypeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item is ignored.
        val data = adapter.getItem(position) as BarcodeTypeData?
        if (data != null) {
            try {
                Timber.d("\u66f4\u65b0\u6761\u5f62\u7801\u683c\u5f0f\u6570\u636e:$data")
                barcodeInfo = data.barcodeInfo
                binding.includeToolsBarcode.tvTabToolsBarcodeType.text = data.barcodeInfo.simpleName
                for (item in barcodeTypeList) {
                    // Exactly the items whose simpleName matches the chosen type end up checked.
                    item.isCheched = barcodeInfo.simpleName == item.barcodeInfo.simpleName
                }
                barcodeTypeAdapter?.submitList(barcodeTypeList)
                refreshBarcodeElement()
                binding.includeToolsBarcode.etTabToolsBarcodeEdit.hideKeyboard()
                lifecycleScope.launch {
                    viewModel.updateBarcodeType(data)
                }
                // The choice is stored under "KV_BARCODE_TYPE" by simpleName.
                MmkvUtils.getMmkv().encode("KV_BARCODE_TYPE", data.barcodeInfo.simpleName)
            } catch (e: Exception) {
                Timber.d("barcodeTypeAdapter,e:${e.printStackTrace()}")
            }
        }
    }

    private fun onToolsCloseClick(view: View) {
        closeToolsPanel()
    }

    /**
     * Doodle and eraser are exclusive and one always stays on; checking one clears the other.
     */
    private fun onDoodleCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.cbTabToolsEraser.isChecked = false
            binding.gdTabToolsGraffiti.mode = IMGMode.DOODLE
        } else if (button.isPressed) {
            binding.cbTabToolsDoodle.isChecked = true
        }
    }

    /**
     * Enables or disables the date format choices to match the box, then redraws the text.
     */
    private fun onDateCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // 日期与时间至少保留一项
            if (!binding.cbTabToolsTime.isChecked) {
                // Reverting the tap fires this listener again, which sees the box checked and
                // returns.
                button.isChecked = true
                return
            }
            if (!button.isChecked) {
                binding.rbTabToolsDateFirst.isEnabled = false
                binding.rbTabToolsDateSecond.isEnabled = false
                binding.rbTabToolsDateThird.isEnabled = false
                binding.llTabToolsDateFormat.isEnabled = false
            } else {
                binding.rbTabToolsDateFirst.isEnabled = true
                binding.rbTabToolsDateSecond.isEnabled = true
                binding.rbTabToolsDateThird.isEnabled = true
                binding.llTabToolsDateFormat.isEnabled = true
            }
            refreshTimeView()
        }
    }

    private fun refreshTimeView() {
        Timber.d("refreshTimeView:$dateFormat,$timeFormat")
        val container: BaseContainerView? = canvasView
        // Nothing happens unless the selected element is a text element.
        if (container != null && container.selectElement is TextViewElement) {
            val text: String?
            if (binding.cbTabToolsDate.isChecked && binding.cbTabToolsTime.isChecked) {
                if (dateFormat.isNullOrEmpty()) {
                    when (binding.rgTabToolsDate.checkedRadioButtonId) {
                        // All three date buttons map to the same pattern.
                        binding.rbTabToolsDateFirst.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsDateSecond.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsDateThird.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                    }
                }
                if (timeFormat.isNullOrEmpty()) {
                    when (binding.rgTabToolsTime.checkedRadioButtonId) {
                        binding.rbTabToolsTimeHms.id -> timeFormat = "HH:mm:ss"
                        binding.rbTabToolsTimeHm.id -> timeFormat = "HH:mm"
                        binding.rbTabToolsTimeMs.id -> timeFormat = "HH\u65f6"
                    }
                }
                // The shared config gets both patterns; the element shows the raw pattern text,
                // not a formatted time.
                DateTimeConfig.dateFormat = dateFormat
                DateTimeConfig.timeFormat = timeFormat
                text = dateFormat + timeFormat
            } else if (binding.cbTabToolsDate.isChecked && !binding.cbTabToolsTime.isChecked) {
                if (dateFormat.isNullOrEmpty()) {
                    when (binding.rgTabToolsDate.checkedRadioButtonId) {
                        binding.rbTabToolsDateFirst.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsDateSecond.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsDateThird.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                    }
                }
                DateTimeConfig.dateFormat = dateFormat
                // With time off, the shared time format is cleared to an empty string.
                DateTimeConfig.timeFormat = ""
                text = dateFormat
            } else if (!binding.cbTabToolsDate.isChecked && binding.cbTabToolsTime.isChecked) {
                if (timeFormat.isNullOrEmpty()) {
                    when (binding.rgTabToolsTime.checkedRadioButtonId) {
                        binding.rbTabToolsTimeHms.id -> timeFormat = "HH:mm:ss"
                        binding.rbTabToolsTimeHm.id -> timeFormat = "HH:mm"
                        binding.rbTabToolsTimeMs.id -> timeFormat = "HH\u65f6"
                    }
                }
                DateTimeConfig.dateFormat = ""
                DateTimeConfig.timeFormat = timeFormat
                text = timeFormat
            } else {
                if (dateFormat.isNullOrEmpty()) {
                    when (binding.rgTabToolsDate.checkedRadioButtonId) {
                        binding.rbTabToolsDateFirst.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsDateSecond.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsDateThird.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                    }
                }
                DateTimeConfig.dateFormat = dateFormat
                DateTimeConfig.timeFormat = ""
                text = dateFormat
            }
            (container.selectElement as TextViewElement).updateText(text)
        }
    }

    /**
     * Like calculateLabelMaxHeight but fits to height, reserving 80 dp instead of 64; type is only
     * logged.
     */
    private fun calculateLabelMaxWidth(type: Int): Pair<Boolean, Int> {
        val maxWidth = resources.displayMetrics.widthPixels - dpToPxInt(44)
        val maxHeight = (resources.displayMetrics.heightPixels * 0.57f
                - dpToPxInt(80) - dpToPxInt(36)).toInt()
        // Example: maxHeight 1000 and a 30 x 40 label give 750, compared with the screen width
        // less 44 dp.
        val oneWidth = maxHeight * labelSizeInfo.printHeight / labelSizeInfo.printWidth
        Timber.d("calculateLabelMaxWidth:$type,oneWidth:$oneWidth,maxWidth$maxWidth,maxHeight:$maxHeight")
        return if (oneWidth > maxWidth) Pair(true, maxHeight) else Pair(false, 0)
    }

    private fun initColorList() {
        val adapter = ColorListAdapter()
        val list = ArrayList<ColorListData>()
        // The first entry is fully transparent (alpha 00); the others are opaque and labelled by
        // their hex.
        list.add(ColorListData("\u900f\u660e", "#00000000"))
        list.add(ColorListData("000000", "#000000"))
        list.add(ColorListData("ffffff", "#ffffff"))
        list.add(ColorListData("FAE9D5", "#FAE9D5"))
        list.add(ColorListData("F5E8D8", "#F5E8D8"))
        list.add(ColorListData("D5C9B1", "#D5C9B1"))
        list.add(ColorListData("C2B7A4", "#C2B7A4"))
        list.add(ColorListData("C5B4A4", "#C5B4A4"))
        list.add(ColorListData("B4AEA5", "#B4AEA5"))
        list.add(ColorListData("949093", "#949093"))
        list.add(ColorListData("7B757E", "#7B757E"))
        list.add(ColorListData("DCE2DC", "#DCE2DC"))
        list.add(ColorListData("B3C2B2", "#B3C2B2"))
        list.add(ColorListData("93A18A", "#93A18A"))
        list.add(ColorListData("DBD9D8", "#DBD9D8"))
        list.add(ColorListData("E8CED2", "#E8CED2"))
        list.add(ColorListData("A0767C", "#A0767C"))
        list.add(ColorListData("8E5053", "#8E5053"))
        list.add(ColorListData("EEE9E6", "#EEE9E6"))
        list.add(ColorListData("C7BFCE", "#C7BFCE"))
        list.add(ColorListData("9EA4B7", "#9EA4B7"))
        list.add(ColorListData("8791A5", "#8791A5"))
        list.add(ColorListData("BFC7D2", "#BFC7D2"))
        list.add(ColorListData("ACB1B4", "#ACB1B4"))
        list.add(ColorListData("DFCBCE", "#DFCBCE"))
        list.add(ColorListData("EEEAE4", "#EEEAE4"))
        list.add(ColorListData("FDF8EC", "#FDF8EC"))
        adapter.setItemClickListener { adapter2, view, position ->
            onColorItemClick(adapter2, view, position)
        }
        // 27 colours in 8 columns fill three rows and put 3 on a fourth.
        binding.rlvBgColor.layoutManager = GridLayoutManager(this, 8)
        binding.rlvBgColor.adapter = adapter
        adapter.submitList(list)
    }

    private fun onToolsBackClick(view: View) {
        closeToolsPanel()
    }

    private fun onEraserCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.cbTabToolsDoodle.isChecked = false
            binding.gdTabToolsGraffiti.mode = IMGMode.ERASER
        } else if (button.isPressed) {
            binding.cbTabToolsEraser.isChecked = true
        }
    }

    /**
     * Mirrors onDateCheckedChanged for the time box and its format choices.
     */
    private fun onTimeCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // 日期与时间至少保留一项
            if (!binding.cbTabToolsDate.isChecked) {
                button.isChecked = true
                return
            }
            if (!button.isChecked) {
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeMs.isEnabled = false
                binding.llTabToolsTimeFormat.isEnabled = false
            } else {
                binding.rbTabToolsTimeHms.isEnabled = true
                binding.rbTabToolsTimeHm.isEnabled = true
                binding.rbTabToolsTimeMs.isEnabled = true
                binding.llTabToolsTimeFormat.isEnabled = true
            }
            refreshTimeView()
        }
    }
}
