package com.valvotra.app.label.ui.main.fragment.label

import android.app.Activity
import android.graphics.Typeface
import android.text.InputFilter
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.OverScroller
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import bluetooth.BluetoothUtils
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.BatchPrintPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.BarcodeUtils
import com.valvotra.app.mvi.utils.hideKeyboard
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import description.PermissionDescription
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.config.PermissionGroups
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private lateinit var labelSize: LabelSizeInfo
    private lateinit var labelType: LabelType
    private lateinit var canvasView: DecorationContainerView
    private val viewModel: MainViewModel by viewModel()

    private val scanRequestCode = 1

    private val scanOptions: HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator().create()

    private val constraintSet = ConstraintSet()

    /** 滚动持续时间 */
    private val scrollDuration = 200

    private var scrollContainer: FrameLayout? = null

    private lateinit var decorationViews: List<DecorationContainerView>
    private lateinit var pagerAdapter3: FragmentStateAdapter


    /** 二维码/ 条形码 类型 */
    private lateinit var barcodeInfo: BarcodeInfo

    private var barcodeParamsMap = mutableMapOf<String, String>()


    private lateinit var backCallback: TemplateBackListener

    /**
     * The year is read once, when the activity is created.
     */
    private var year = Calendar.getInstance().get(Calendar.YEAR)

    private var isPrinting = false

    private var colorPickPopup: BatchPrintPopup? = null

    private var fontPopup2: LabelUnauthorizedPopup? = null

    private var barcodePopup2: ReminderPopup? = null

    private lateinit var templateOpenListener: TemplateOpenListener

    private var hasChanged = false

    private var isEditing = false


    private var labelSizeAdapter: LabelSizeAdapter? = null

    private val labelSizeList: List<LabelSizeInfo> = mutableListOf()


    /**
     * 重置条形码工具
     */
    private fun resetBarcodeTools(refreshLastFilter: Boolean = true) {
        //清除编辑框焦点
        binding.includeToolsBarcode.etToolsBarcodeContent.clearFocus()
        hideKeyboard(binding.clBlog)
        visible(binding.includeToolsBarcode.tvTabToolsBarcodeTypeText)
        visible(binding.includeToolsBarcode.tvTabToolsBarcodeTitleType)
        visible(binding.includeToolsBarcode.cbTabToolsBarcodeArrow)
        gone(binding.includeToolsBarcode.rlvToolsBarcodeType)
        binding.includeToolsBarcode.etToolsBarcodeContent.setText("")
        binding.includeToolsBarcode.rbToolsBarcodeFirst.isChecked = true
        binding.includeToolsBarcode.rbToolsBarcodeSecond.isChecked = false
        binding.includeToolsBarcode.rbToolsBarcodeThird.isChecked = false
        binding.includeToolsBarcode.cbTabToolsBarcodeArrow.isChecked = false
        // With false, the current barcodeInfo is kept. It must already be set, or reading
        // simpleName below throws because the property is lateinit.
        if (refreshLastFilter) {
            barcodeInfo = loadSavedBarcodeType()
        }
        binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.text = barcodeInfo.simpleName
        binding.includeToolsBarcode.tvToolsBarcodeRegContext.text = barcodeInfo.regContext
        Timber.d("currentBarCodeType:$barcodeInfo")
        applyBarcodeFilter()
    }

    /**
     * The checked button is drawn at 15dp bold, and any other button at 14dp normal.
     */
    private fun updateRadioTextStyle(radioButton: RadioButton) {
        if (radioButton.isChecked) {
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            radioButton.setTypeface(null, Typeface.BOLD)
        } else {
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            radioButton.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * 根据最新选中的条形码类型过滤条形码
     */
    private fun applyBarcodeFilter() {
        // The new filters only act on later typing. The loop below re-checks text that is already
        // in the field against the new type.
        binding.includeToolsBarcode.etToolsBarcodeContent.filters = arrayOf<InputFilter>(
            BarcodeUtils.createRegexFilter(barcodeInfo.reg),
            InputFilter.LengthFilter(barcodeInfo.maxLength),
        )
        val text = binding.includeToolsBarcode.etToolsBarcodeContent.text.toString()
        var result = ""
        // Each character is matched on its own against reg. For example, if reg accepts only
        // digits, "A12B3" becomes "123".
        for (i in text.indices) {
            val valueString = text[i].toString()
            if (BarcodeUtils.findPattern(valueString, barcodeInfo.reg)) {
                result += text[i]
            }
        }
        binding.includeToolsBarcode.etToolsBarcodeContent.setText(result)
        // The cursor is moved to the end only when some text survives the filter.
        if (result.isNotEmpty()) {
            binding.includeToolsBarcode.etToolsBarcodeContent.setSelection(binding.includeToolsBarcode.etToolsBarcodeContent.length())
        }
    }

    /**
     * 水平滚动到最右边
     */
    private fun scrollToRight() {
        Timber.d("horizontalScrollToRight")
        scrollContainer?.apply {
            // Nothing happens when scrollContainer is null.
            val maxScrollX = getChildAt(0).width
            val scroller = OverScroller(this@LabelEditActivity)
            // The scroll stops 40px short of the child's right edge. With a child width of 1000
            // and scrollX 300, it scrolls 660 over scrollDuration ms.
            val scrollAmount = maxScrollX - scrollX - 40 // 计算需要滚动的距离
            Timber.d("scrollX:$maxScrollX,   $scrollX, scrollAmount:$scrollAmount")
            scroller.startScroll(scrollX, 0, scrollAmount, 0, scrollDuration)
            // The scroller is driven from a posted runnable, so it starts after the current frame
            // rather than inside this call.
            post {
                runScrollSafely(this@LabelEditActivity, this, scroller)
            }
        }
    }

    /**
     * Resumes with allGranted, so a partial grant counts as false. Each callback resumes the
     * continuation once, and the caller stays suspended until one of them fires.
     */
    private suspend fun hasCameraPermission(permission: List<String>): Boolean = suspendCoroutine { continuation ->
        XXPermissions.with(this)
            .permissions(permission)
            .description(PermissionDescription())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    continuation.resume(allGranted)
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    continuation.resume(false)
                }
            })
    }

    private fun onDatePickClick3(activity: LabelEditActivity, view: View?) {
        activity.resetElementAlignment()
    }

    private fun onDatePickBackClick(activity: LabelEditActivity, view: View?) {
        activity.resetElementAlignment()
    }

    private fun onDatePickCloseClick(activity: LabelEditActivity, view: View?) {
        activity.resetElementAlignment()
    }

    private fun onClipClick5(activity: LabelEditActivity, view: View?) {
        activity.showToolPanel(activity.binding.clTabToolsFrame)
        // Any Throwable from the event call is swallowed. The panel switch above has already
        // happened either way.
        try {
            QtEventUtils.qtEditorToolsClick(
                activity.labelSize.width.toString(),
                activity.labelSize.height.toString(),
                "13",
                PrinterConnectManager.instance.getCurrentPrinter())
        } catch (_: Throwable) {
        }
    }

    private fun onClipCloseClick(activity: LabelEditActivity, view: View?) {
        activity.showToolPanel(activity.binding.clTabToolsFrame)
    }

    private fun initToolsListeners2() {
        binding.ivTabToolsTimeSure.setOnClickListener { view ->
            addTextTimeElement3(this, view)
        }
        binding.ivTabToolsTimeClose.setOnClickListener { view ->
            onTimeToolsCloseClick(this, view)
        }
        binding.rgToolsTimeDate.setOnCheckedChangeListener { group, checkedId ->
            onTimeDateGroupChanged(this, group, checkedId)
        }
        binding.rgToolsTimeStyle.setOnCheckedChangeListener { group, checkedId ->
            onTimeStyleGroupChanged(this, group, checkedId)
        }
        binding.rgToolsTimeClock.setOnCheckedChangeListener { group, checkedId ->
            onTimeClockGroupChanged(this, group, checkedId)
        }
        binding.cbToolsTimeDate.setOnCheckedChangeListener { buttonView, isChecked ->
            onTimeDateCheckedChanged(this, buttonView, isChecked)
        }
        binding.cbToolsTimeClock.setOnCheckedChangeListener { buttonView, isChecked ->
            onTimeClockCheckedChanged(this, buttonView, isChecked)
        }
        binding.clToolsTimePicker.setOnClickListener { view ->
            onTimePickerClick(this, view)
        }
        binding.ivToolsTimePickerClose.setOnClickListener { view ->
            onTimePickerCloseClick(this, view)
        }
    }

    private fun initToolsGraffiti4Step(activity: LabelEditActivity) {
        val bitmap = activity.canvasView.bitmapSrc

        // The page limit is checked before the bitmap. At the limit the user sees the limit tip,
        // even when there is no drawing.
        if(activity.decorationViews.size >= Constants.MAX_PAGE_COUNT){
            activity.showTip(R.string.label_tip_element_max_count_format,Constants.MAX_PAGE_COUNT.toString())
            return
        }

        if (bitmap == null) {
            activity.showTip("没有图形")
            return
        }

        Timber.w("[APP]bitmap:${bitmap}")
        val decorationContainerView = activity.newDecorationView()
        decorationContainerView.drawBitmap(bitmap, bitmap.width, bitmap.height)
        // decorationViews is a read-only List, so += builds a new list and reassigns it. The
        // adapter receives the same view separately.
        activity.decorationViews += decorationContainerView
        (activity.pagerAdapter3 as LabelDecorationPagerAdapter).addDecoration(decorationContainerView)
        // Jumps to the newly appended page, which is the last index.
        activity.binding.vpPages.currentItem = activity.decorationViews.size - 1
    }

    private fun initToolsGraffiti() {
        /**
         * 涂鸦
         */
        binding.ivTabToolsGraffitiClose.setOnClickListener { view ->
            onGraffitiToolsClick(this, view)
        }
        binding.ivTabToolsGraffitiCanvas.setOnClickListener { view ->
            showGraffitiTools(this, view)
        }
        binding.vTabToolsGraffitiTab.setOnClickListener { view ->
            showGraffitiTab(this, view)
        }
        // Repeat taps within 1500 ms are ignored, so one confirm adds only one page.
        binding.ivTabToolsGraffitiSure.setSingleClickListener(1500) {
            lifecycleScope.launch {
                initToolsGraffiti4Step(this@LabelEditActivity)
            }
        }

        binding.cbGraffitiPen.setOnCheckedChangeListener { buttonView, isChecked ->
            onDoodleToggleChanged(this, buttonView, isChecked)
        }
        binding.cbGraffitiEraser.setOnCheckedChangeListener { buttonView, isChecked ->
            onEraserToggleChanged(this, buttonView, isChecked)
        }

        binding.ivGraffitiUndo.setOnClickListener { view ->
            onGraffitiUndoClick(this, view)
        }
        binding.ivGraffitiClear.setOnClickListener { view ->
            onGraffitiClearClick(this, view)
        }

        binding.sliderGraffitiWidth.setOnValueChangeListener { slider, value, fromUser ->
            onPenWidthChanged(this, slider, value, fromUser)
        }
    }

    private fun onTimeToolsCloseClick(activity: LabelEditActivity, view: View?) {
        activity.showToolPanel(activity.binding.clTabToolsTime)
    }

    private fun applyLayoutChange(
        parentViewGroup: ConstraintLayout,
        viewGroup: ConstraintLayout,
        emptyView: View,
        isChangeHeight: Boolean = true,
        viewAction: (() -> Unit)? = null
    ) {
        // The current layout is cloned first, so only the constraints changed here differ from
        // what is on screen.
        constraintSet.clone(parentViewGroup)
        if (isChangeHeight) {
            // The old top constraint is cleared before the new one is connected. This pins
            // emptyView's top to viewGroup's top.
            constraintSet.clear(emptyView.id, ConstraintSet.TOP)
            constraintSet.connect(
                emptyView.id,
                ConstraintSet.TOP,
                viewGroup.id,
                ConstraintSet.TOP
            )
        }
        constraintSet.setVisibility(viewGroup.id, View.VISIBLE)
        constraintSet.applyTo(parentViewGroup)
        // Runs after applyTo, so the action sees the updated constraints.
        viewAction?.invoke()
    }

    /**
     * 检查扫码权限
     * @return true:已具足权限
     */
    private suspend fun hasScanPermission(activity: Activity): Boolean {
        // Returns false before any permission dialog when the device has no Bluetooth support.
        val isSupported = BluetoothUtils.isSupported(this)
        Timber.d("设备是否支持蓝牙: $isSupported")
        if (!isSupported) {
            return false
        }
        // Same suspend pattern as the camera request. Only a full grant of every Bluetooth
        // permission yields true.
        var granted = suspendCoroutine<Boolean> { cou ->
            XXPermissions.with(activity)
                .permissions(PermissionGroups.bluetoothPermissions())
                .description(PermissionDescription())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        cou.resume(allGranted)
                    }

                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                        Timber.e("onDenied: $permissions")
                        cou.resume(false)
                    }
                })
        }
        // Location is checked only after permissions are granted. The popup receives the
        // continuation and supplies the result itself.
        if (granted && !BluetoothUtils.isGpsOpen(this)) {
            Timber.d("定位开关没打开")
            granted = suspendCoroutine { showJumpSettingPopup(JumpSettingType.GPS, it) }
        }
        // Skipped when the location step returned false, so the user never sees the Bluetooth
        // popup after declining location.
        if (granted && !BluetoothUtils.isBlueToothOpen(App.INSTANCE)) {
            Timber.d("蓝牙开关没打开")
            granted = suspendCoroutine { showJumpSettingPopup(JumpSettingType.BLE, it) }
        }
        Timber.d("hasScanPermission结果:$granted")
        return granted
    }

    /**
     * 添加日期模板时间的元素
     * 显示时间工具
     */
    private fun addTextTimeElement3(activity: LabelEditActivity, view: View?) {
        activity.showToolPanel(activity.binding.clTabToolsTime)
        // The same timestamp feeds both the formatted text and the element's stored time, so the
        // two always agree.
        val currentTimeMillis = System.currentTimeMillis()
        val formattedDateTime = activity.refreshDateTime(currentTimeMillis)
        activity.addTextElement(dateTime = formattedDateTime.first, isDateTime = true, currentTimeMillis = currentTimeMillis, formatTime = formattedDateTime.second, textType = "type_text_time")
        try {
            QtEventUtils.qtEditorToolsClick(activity.labelSize.width.toString(), activity.labelSize.height.toString(), "15", PrinterConnectManager.instance.getCurrentPrinter())
        } catch (_: Throwable) {
        }
    }

    private fun showBarcodeTypePopup(decorationContainerView: DecorationContainerView, anchorView: View) {
        var isBatch = false
        var contentList: List<String> = mutableListOf()

        // Only the first batch TextViewElement is used. Without one, no popup is shown.
        for (it in decorationContainerView.mElementList) {
            if (it is TextViewElement) {
                if (it.isBatch()) {
                    contentList = it.textList
                    isBatch = true
                    break
                }
            }
        }
        if (isBatch) {

            //先销毁重新创建
            if (colorPickPopup != null) {
                colorPickPopup?.onDestroy()
                colorPickPopup = null
            }
            colorPickPopup = BatchPrintPopup(this)
            colorPickPopup!!.showAsDropDown(anchorView)

            // Entries are joined with "/" and passed with their count. For example, ["A","B","C"]
            // gives "A/B/C" and 3.
            colorPickPopup?.setContentList(contentList.joinToString("/"), contentList.size)
        }
    }

}
