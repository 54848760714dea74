package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.OverScroller
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.view.canvas.ContinuousType
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BarcodeTypeData
import com.valvotra.app.label.model.data.LabelSizeData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import adapterext.setOnItemClickDelayed

/**
 * Label editor screen. The companion functions take the activity as a parameter and forward to its
 * private members.
 */
class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private val viewModel: LabelEditViewModel by viewModel()

    /** 当前标签信息 */
    private lateinit var labelSize: LabelSizeInfo
    private var labelType: LabelType? = null

    private lateinit var cacheMap: Map<*, *>

    private lateinit var attributeMap: Map<*, *>

    private lateinit var labelCode: String

    /** 标签尺寸adapter */
    private var labelSizeAdapter: LabelSizeAdapter? = null

    /** 标签尺寸列表 */
    private val labelSizeList: MutableList<LabelSizeData> = mutableListOf()

    private var month: Int = 0

    /** 头部当前选中的单选按钮 id */
    private var checkedHeadId: Int = 0

    private var isPrinting: Boolean = false

    private var selectedTab: Int = 0

    /** 是否有更改 */
    private var hasChanged: Boolean = false

    /** 一维二维码列表 */
    private val barcodeTypeList: MutableList<BarcodeTypeData> = mutableListOf()

    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null

    private var dirty = false

    /**
     * Tells refreshLabelInfo how the printer's label changed. GAP re-reads the size from the
     * device, CONTINUOUS switches to adaptive continuous mode, and NO_CARE does nothing.
     */
    private enum class ChangeLabelEnum {
        GAP, CONTINUOUS, NO_CARE
    }


    companion object {
        private fun onEditClick3(activity: LabelEditActivity, v: View) {
            activity.resetElementAlignment()
        }

        private fun onTimeTabChecked(activity: LabelEditActivity, group: RadioGroup, checkedId: Int) {
            val childCount = group.childCount
            // Every button is restyled and both panels are hidden first. A checkedId that matches
            // neither branch therefore leaves no panel shown.
            for (i in 0 until childCount) {
                val btn = group[i] as RadioButton
                activity.updateRadioTextStyle(btn)
                activity.binding.includeTimeAlign.clTabToolsAlign.invisible()
                activity.binding.clTabToolsTimeStyle.invisible()
            }
            if (checkedId == R.id.rb_tab_tools_time_align) {
                Timber.d("显示对齐栏")
                activity.switchTabPanel(
                    activity.binding.clTabToolsTime,
                    activity.binding.includeTimeAlign.clTabToolsAlign,
                    activity.binding.vTabToolsTime,
                    false
                )
            } else if (checkedId == R.id.rb_tab_tools_time_style) {
                Timber.d("显示样式栏")
                activity.switchTabPanel(
                    activity.binding.clTabToolsTime,
                    activity.binding.clTabToolsTimeStyle,
                    activity.binding.vTabToolsTime
                )
            }
        }

        private fun onGraffitiToolsClick(activity: LabelEditActivity, it: View) {
            activity.initGraffitiView()
            activity.animateView(activity.binding.clTabToolsGraffiti)

            // labelSize is lateinit, and the tracking call may throw. runCatching keeps either
            // failure from breaking the graffiti tool click.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    activity.labelSize.width.toString(),
                    activity.labelSize.height.toString(),
                    "18",
                    PrinterConnectManager.instanceLazy.isConnected
                )
            }
        }

        private fun onCloseClick3(activity: LabelEditActivity, v: View) {
            activity.resetElementAlignment()
        }

        private fun onTimeFormatChecked(
            activity: LabelEditActivity,
            group: RadioGroup,
            checkedId: Int
        ) {
            // Only a user tap leaves the button pressed, so checking a radio from code changes
            // neither dateFormat nor the time view.
            if (!group.findViewById<RadioButton>(checkedId).isPressed) {
                return
            }
            when (checkedId) {
                R.id.rb_tab_tools_time_ymd -> {
                    Timber.d("年月日")
                    activity.dateFormat = "yyyy年MM月dd日"
                }

                R.id.rb_tab_tools_time_md -> {
                    Timber.d("月日")
                    activity.dateFormat = "MM月dd日"
                }

                R.id.rb_tab_tools_time_ym -> {
                    Timber.d("年月")
                    activity.dateFormat = "yyyy年MM月"
                }
            }
            Timber.d("rgToolsTimeDay:${activity.dateFormat},${activity.timeFormat}")
            activity.refreshTimeView()
        }

        private fun onConfirmClick(activity: LabelEditActivity, v: View) {
            activity.resetElementAlignment()
        }

        private fun showGraffitiTools(activity: LabelEditActivity, view: View) {
            activity.binding.gdTabToolsGraffiti.gone()
            activity.animateView(activity.binding.clTabToolsGraffiti)
        }

        private fun runScrollSafely(
            activity: LabelEditActivity, scrollView: FrameLayout, scroller: OverScroller
        ) {
            // A container that is not a HorizontalScrollView throws ClassCastException here. That
            // exception and any scroll error are swallowed.
            runCatching {
                activity.continueHorizontalScroll(scrollView as HorizontalScrollView, scroller)
            }
        }

        fun trackTagEvent(activity: LabelEditActivity, tagId: Long, category: String, tagName: String) {
            activity.reportMaterialTagClick(tagId, category, tagName)
        }

        private fun refreshLabelInfoStatic(activity: LabelEditActivity, pair: Pair<PrinterDevice, ChangeLabelEnum>?, type: Int) {
            activity.refreshLabelInfo(pair, type)
        }

        /**
         * attributeMap is lateinit, so reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        fun getSizeOptionMap(activity: LabelEditActivity): Map<*, *> {
            return activity.attributeMap
        }

        /**
         * cacheMap is lateinit, so reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        fun getLabelSizeMap(activity: LabelEditActivity): Map<*, *> {
            return activity.cacheMap
        }
    }

    private val layoutId = 0

    /** 连续标签的动画VIEW */
    private var anchorView2: View? = null

    private val constraintSet = ConstraintSet()
    private var zoomScale = 0f

    private var selectedIndex = 0

    private var canvasView: DecorationContainerView? = null

    /** 日期 */
    private var dateFormat: String? = null

    /** 时分秒 */
    private var timeFormat: String? = null
    private var selectedIndex2 = 0

    private var pagerAdapter3: FragmentStateAdapter? = null

    private var scrollContainer: FrameLayout? = null

    private var lastActionTime: Long = 0

    private var barcodePopup: CablePreviewPopup? = null

    private lateinit var clickListener: View.OnClickListener
    private lateinit var backCallback: KonfettiListener
    private lateinit var borderClickListener: DecorationElementListener
    private lateinit var printerPreListener: PrinterPreListener
    private var barcodePopup2: ReminderPopup? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null

    /**
     * 请求蓝牙权限
     */
    private fun blePermissionRequestAndConnect() {
        lifecycleScope.launch {
            val flag = loadLabelData(this@LabelEditActivity, this@LabelEditActivity)
            // If loading the label data fails, no Bluetooth connection is attempted.
            if (!flag) return@launch

            // 切回主线程
            withContext(Dispatchers.Main) {
                connectBleAfterPermission(this@LabelEditActivity)
            }
        }
    }

    /**
     * 按钮状态显示
     */
    private fun updateSaveButtonState() {
        // The mirror checkbox is managed only for label codes starting with "XL_". It is enabled
        // only while the canvas has a selected element. For other codes its state is left
        // untouched.
        if (labelCode.startsWith("XL_")) {
            canvasView?.let {
                if (it.selectElement != null) {
                    binding.cbElementMirror.isEnabled = true
                } else {
                    binding.cbElementMirror.isEnabled = false
                }
            } ?: run {
                binding.cbElementMirror.isEnabled = false
            }
        }
    }

    private fun updateBgToolVisibility() {
        // The background tool's icon and label are always shown or hidden together.
        if (LoginStateStore.isBgToolEnabled()) {
            binding.ivTabToolsBg.visible()
            binding.tvTabToolsBg.visible()
        } else {
            binding.ivTabToolsBg.gone()
            binding.tvTabToolsBg.gone()
        }
    }

    /**
     * A null pair and NO_CARE only log. GAP changes nothing when the device reports no size.
     */
    private fun refreshLabelInfo(changeLabelEnum: Pair<PrinterDevice, ChangeLabelEnum>?, type: Int) {
        Timber.d("1、refreshLabelInfoAndTextInfo:$type, $changeLabelEnum")

        changeLabelEnum?.let { pair ->
            when (pair.second) {

                ChangeLabelEnum.GAP -> {

                    val switchSize = getLabelSizeFromDevice(pair.first)
                    val currentLabelInfo = labelSize
                    Timber.d("switchSize:$switchSize, currentLabelInfo:$currentLabelInfo")
                    switchSize?.let {
                        // The list rebuild is posted to Dispatchers.Main, so it may run after
                        // selectLabelSize below.
                        refreshLabelSizeAdapter()
                        selectLabelSize(it, 10)
                    }

                }

                ChangeLabelEnum.CONTINUOUS -> {
                    // Continuous labels always start in adaptive mode. The fixed-length controls
                    // are disabled, and checkedHeadId is kept in step with the checked radio.
                    labelSize = LabelSizeInfo.LABEL_CONTINUE_15

                    binding.tvHeadSize.text = "标签长度："
                    binding.tvHeadSizeDes.text = "30mm"
                    binding.etHeadFixedDes.setText("30")

                    binding.cbHeadSize.isChecked = false
                    binding.decvBody.needAutoUnSelect = false
                    binding.decvBody.labelMode = LabelType.CONTINUOUS_LABEL
                    binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)

                    //初始化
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
                    // The continuous-label animation plays only while printing.
                    if (isPrinting) {
                        anchorView2?.let { animateView(it) }
                    }
                    labelType = LabelType.CONTINUOUS_LABEL
                }

                ChangeLabelEnum.NO_CARE -> {
                    Timber.d("refreshLabelInfoAndTextInfo.NO_CARE")
                }
            }
        } ?: Timber.d("refreshLabelInfoAndTextInfo.NO_CARE2")
    }

    /**
     * With no connected printer the size list is left as it is.
     */
    private fun refreshLabelSizeAdapter() {
        val device = PrinterConnectManager.instanceLazy.currentPrinter
        device ?: return

        lifecycleScope.launch(Dispatchers.Main) {
            // The lists replace one another in order, so the last matching one wins. Q1/Q2/Q3 is
            // the default, Q5 covers Q5/Q20/GE230, and the cable list applies when rfidColor
            // starts with "XL_". The first entry of the chosen list is always marked selected.
            getPermissionList(this@LabelEditActivity).clear()
            LabelSizeInfo.labelSizeListInQ1Q2Q3()
                .forEachIndexed { index, labelSizeInfo ->
                    getPermissionList(this@LabelEditActivity).add(
                        LabelSizeData(labelSizeInfo, index == 0)
                    )
                }

            if (device.isQ5OrQ20Series || device.isGe230) {
                getPermissionList(this@LabelEditActivity).clear()
                LabelSizeInfo.labelSizeListInQ5().forEachIndexed { index, labelSizeInfo ->
                    getPermissionList(this@LabelEditActivity).add(
                        LabelSizeData(labelSizeInfo, index == 0)
                    )
                }
            }

            val rfidColor = device.status.rfidColor
            // rfidColor counts as absent when it is null, blank after trimming, or the literal
            // text "null" in any case.
            if (rfidColor != null && !rfidColor.trim().equals("null", true)
                && rfidColor.trim().length > 0
            ) {
                if (device.status.rfidColor.startsWith("XL_")) {
                    getPermissionList(this@LabelEditActivity).clear()
                    LabelSizeInfo.labelSizeListInCable().forEachIndexed { index, labelSizeInfo ->
                        getPermissionList(this@LabelEditActivity).add(
                            LabelSizeData(labelSizeInfo, index == 0)
                        )
                    }
                }
            }
            getTemplateAdapter(this@LabelEditActivity)?.C0(getPermissionList(this@LabelEditActivity))
        }
    }

    private fun showCablePreviewPopup(check: Boolean) {
        Timber.d("cablePreviewPopupWindow:$check")

        // Any previous popup is destroyed before a new one is created, so at most one cable
        // preview is open at a time.
        if (barcodePopup != null) {
            barcodePopup?.onDestroy()
            barcodePopup = null
        }
        barcodePopup = CablePreviewPopup(this)
        barcodePopup?.showPopup()
        // The preview state is applied after the popup is shown.
        barcodePopup?.setCablePreviewState(check)
    }

    private fun initBarcodeAdapter() {
        barcodeTypeAdapter = BarcodeTypeAdapter()
        binding.includeToolsBarcode.recyclerView.layoutManager =
            LinearLayoutManager(this@LabelEditActivity, RecyclerView.VERTICAL, false)
        binding.includeToolsBarcode.recyclerView.adapter = barcodeTypeAdapter

        //初始数据
        if (barcodeTypeList.isEmpty()) {
            BarcodeInfo.barcodeSizeAll()
                .forEachIndexed { index, recordData ->
                    barcodeTypeList.add(
                        BarcodeTypeData(
                            recordData,
                            index == 0
                        )
                    )
                }
        }
        barcodeTypeAdapter?.C0(barcodeTypeList)

        barcodeTypeAdapter?.setOnItemClickDelayed(200L) { adapter, view, position ->
            onBarcodeTypeSelected(this@LabelEditActivity, adapter, view, position)
        }
    }

}
