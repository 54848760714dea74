package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.view.popup.BatchPrintPopup
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.utils.showToast
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>(ActivityLabelEditBinding::inflate) {
    private val elementList: List<Triple<Int, Int, String>>
    private val clickListener2: View.OnClickListener

    // 标签数据
    private var labelSize: LabelSizeInfo? = null

    private val backCallback: BackCallback
    private var barcodePopup2: ReminderPopup? = null
    private var hasChanged = false
    private var job: kotlinx.coroutines.o1? = null
    private var labelType: LabelType? = null

    private var isGuideEnabled = false

    private val viewModel: LabelEditViewModel by viewModel()
    private val requestCode: Int
    private val scanOptions: HmsScanAnalyzerOptions
    private val constraintSet: androidx.constraintlayout.widget.b
    private var tabMediator: com.google.android.material.tabs.d? = null
    private var anchorView: View? = null
    private var canvasView: DecorationContainerView? = null
    private var decorationView: MutableList<View>? = null
    private var labelUnauthorizedPopup: LabelUnauthorizedPopup? = null
    private var batchPrintPopup: BatchPrintPopup? = null
    private var cablePreviewPopup: CablePreviewPopup? = null
    private var permissionJumpPopup: PermissionJumpPopup? = null
    private var isInitialized = false
    private var selectedTab = -1
    private var barcodeText: String? = null
    private var maxFixedLength = 0
    private val scanRequestCode: Int
    private var keyboardListener: KeyboardLayoutListener? = null

    fun postTextElement(content:String="双击编辑",isTime: Boolean=false,time:Long=0L,dataFormat:String="",showX:Float=0f,showY:Float=0f,rotate:Float=0f, type : String = "type_text"){
        // Posted so the element is added on a later pass of the canvas's message queue. Nothing
        // happens while canvasView is null.
        canvasView?.post{
            showElementTextView(this,type,content,isTime,showX,showY,rotate,time,dataFormat)
        }
    }
    private fun initKeyboardHeight() {
        if (selectedTab == -1){
            Timber.d("keyboardChange,初始化键盘高度")
            // The listener is removed before it is added, so repeated calls never register it
            // twice. This only happens while no tab is selected.
            anchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
            anchorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
        }
    }
    /**
     * Works out how the canvas must change to match the loaded consumable. It stays null when
     * there is no supported printer, when the paper type is neither label, black-flag nor serial,
     * or when nothing needs to change.
     */
    private fun labelChangeIntentJudgment(changeIntent:LabelChangeEnum){

        var changeLabelEnum : Pair<PrinterDevice, ChangeLabelEnum>? = null

        val currentPrinter = PrinterConnectManager.getInstanceLazy().currentPrinter
        if (currentPrinter != null && currentPrinter.isSupportedModel) {
            val printerStatus = currentPrinter.status
            val paperType = printerStatus.paperType
            if (paperType == PaperType.LABEL_PAPER || paperType == PaperType.BLACK_FLAG_PAPER) {
                // A continuous canvas on gap or black-flag paper always switches to GAP, whatever
                // the size.
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    changeLabelEnum = Pair(currentPrinter, ChangeLabelEnum.GAP)
                } else {
                    val newLabelSizeInfo = getLabelSizeFromDevice(currentPrinter)
                    Timber.d("画布类型一样，尺寸不一样:$newLabelSizeInfo, currentLabelInfo:$labelSize")
                    // A null size from the device is treated as "no mismatch", so the canvas is
                    // kept.
                    if (newLabelSizeInfo != null && labelSize != newLabelSizeInfo) {
                        changeLabelEnum = Pair(currentPrinter, ChangeLabelEnum.GAP)
                        showToast("尺寸不匹配，已为你切换至和耗材相同的尺寸")
                    }
                }
            } else if (paperType == PaperType.SERIAL_PAPER) {
                // On serial paper only an interval canvas is switched, and only when its size is
                // not LABEL_CONTINUE_15.
                if (labelSize != LabelSizeInfo.LABEL_CONTINUE_15 && labelType == LabelType.INTERVAL_LABEL) {
                    changeLabelEnum = Pair(currentPrinter, ChangeLabelEnum.CONTINUOUS)
                }
            }
        }

        Timber.d("labelChangeIntentJudgment:$changeIntent,changeLabelEnum:$changeLabelEnum, ${changeLabelEnum?.first?.status}")


        when(changeIntent){

            LabelChangeEnum.DEVICE_CHANGE -> {
                // Refresh, fetch and update run in this order inside one coroutine, with a 10 ms
                // suspension between steps. The final update happens only when the printer reports
                // a QH62 RFID model.
                lifecycleScope.launch {
                    refreshLabelInfoStatic(this@LabelEditActivity,changeLabelEnum,0)

                    delay(10L)
                    val newData = getLabelBasicsData(
                        this@LabelEditActivity,changeLabelEnum,0
                    )
                    if (RfidModuleExt.isQh62(changeLabelEnum?.first?.status?.rfidModel)) {
                        delay(10L)
                        updateLabelBasics(
                            this@LabelEditActivity,changeLabelEnum, newData, 1
                        )
                    }


                }
            }

            LabelChangeEnum.RFID_CHANGE -> {
                lifecycleScope.launch {
                    // 非QH62且非LABEL_CONTINUE_15时才恢复标签数据
                    val restore = !(getTempPath(this@LabelEditActivity).contains("QH62") || getLabelSize(this@LabelEditActivity) == LabelSizeInfo.LABEL_CONTINUE_15)

                    Timber.d("restore:$restore,currentLabelInfo:${getLabelSize(this@LabelEditActivity)}, currentPrinterStatus:${getTempPath(this@LabelEditActivity)}")

                    refreshLabelInfoStatic(this@LabelEditActivity,changeLabelEnum,1)

                    delay(10L)
                    val newData = getLabelBasicsData(
                        this@LabelEditActivity,changeLabelEnum,1
                    )
                    if (restore) {
                        delay(10L)
                        updateLabelBasics(
                            this@LabelEditActivity,changeLabelEnum, newData, 1
                        )
                    }

                }
            }
        }

    }

    companion object{
        @JvmStatic
        private fun setTabTitle(activity: LabelEditActivity, tab: TabLayout.Tab, position: Int) {
            // position must be a valid index into elementList.
            tab.text = activity.elementList[position].third
        }
        @JvmStatic
        private fun onReloadClick(activity: LabelEditActivity, clickListener: View?) {
            activity.deselectElement()
        }
        @JvmStatic
        private fun onRetryClick(activity: LabelEditActivity, clickListener: View?) {
            activity.deselectElement()

        }
        @JvmStatic
        private fun showFirstTab(activity: LabelEditActivity) {
            // Any exception from switching the pager page is swallowed.
            runCatching {
                Timber.d("tlTabToolsTemplate,Post changeTemplateTabView")
                activity.binding.vpTabToolsTemplate.currentItem = 0
            }
        }
        @JvmStatic
        private fun setLineSelected(activity: LabelEditActivity, clickListener: View?) {
            // This only acts when the selected element is a line. It unchecks the solid-line
            // toggle and turns activeWithBias on. clearLineSelection does the reverse.
            val element = activity.canvasView?.selectElement as? LineViewElement
            if (element != null) {
                activity.binding.ivTabToolsLineFull.isChecked = false
                element.activeWithBias = true
            }

        }
        @JvmStatic
        private fun clearLineSelection(activity: LabelEditActivity, clickListener: View?) {
            val element = activity.canvasView?.selectElement as? LineViewElement
            if (element != null) {
                activity.binding.ivTabToolsLineDashed.isChecked = false
                element.activeWithBias = false
            }
        }
        @JvmStatic
        private fun decrementValue(activity: LabelEditActivity, clickListener: View?) {
            // An empty field counts as 30, so the first press gives 29.
            if (activity.binding.etHeadFixedDes.text.toString().isEmpty()) {
                activity.binding.etHeadFixedDes.setText("30")
            }
            var value = activity.binding.etHeadFixedDes.text.toString().trim().toInt() - 1
            // Clamped to the range from scanRequestCode to maxFixedLength. The upper bound is
            // applied last, so maxFixedLength wins if it is below the lower bound. Example: "20"
            // with a lower bound of 20 gives 19, which is raised back to 20. Non-numeric text
            // makes toInt throw.
            if (value < activity.scanRequestCode) {
                value = activity.scanRequestCode
            }
            if (value > activity.maxFixedLength) {
                value = activity.maxFixedLength
            }
            activity.binding.etHeadFixedDes.setText(value.toString())
            activity.binding.etHeadFixedDes.setSelection(value.toString().length)
        }
        @JvmStatic
        private fun onHeadContinueChanged(activity: LabelEditActivity, group: RadioGroup?, checkedId: Int) {
            val radioButton = group?.findViewById<RadioButton>(checkedId)
            // Only user presses are handled, so checks set from code are ignored. This throws if
            // the group is null or holds no view with checkedId.
            if (!radioButton?.isPressed!!) {
                return
            }
            Timber.d("切换标签尺寸,$checkedId")
            // Fixed mode enables the length editor and its +/- buttons, and adaptive mode disables
            // them.
            if (checkedId == R.id.rb_head_continue_fixed) {
                activity.binding.etHeadFixedDes.isEnabled = true
                activity.binding.ibHeadFixedMinus.isEnabled = true
                activity.binding.ibHeadFixedAdd.isEnabled = true
                activity.binding.tvHeadFixedSize.isEnabled = true
            } else if (checkedId == R.id.rb_head_continue_adaptive) {
                activity.binding.etHeadFixedDes.isEnabled = false
                activity.binding.ibHeadFixedMinus.isEnabled = false
                activity.binding.ibHeadFixedAdd.isEnabled = false
                activity.binding.tvHeadFixedSize.isEnabled = false
            }
        }

    }
    private enum class ChangeLabelEnum{
        GAP,
        CONTINUOUS,
        NO_CARE
    }
    enum class LabelChangeEnum{

        DEVICE_CHANGE,
        RFID_CHANGE
    }
}
