package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterErrorStatus
import com.valvotra.app.label.utils.PrinterEventCompetitor
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.flowbus.FlowEventBus
import com.valvotra.app.mvi.utils.dpToPxInt
import com.google.android.material.tabs.TabLayoutMediator
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import app.label.event.LabelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private val viewModel: LabelEditViewModel by viewModel()
    private var popupWindow: LabelUnauthorizedPopup? = null
    private var barcodePopupWindow: ReminderPopup?= null
    private var observeInitJob: Job? = null

    private val groupList = mutableListOf<String>()


    private var autoPrintJob: Job? = null
    private var autoSaveJob: Job? = null
    private var zoomScale = 0f
    private var elementList : List<DecorationContainerView> = emptyList<DecorationContainerView>()

  private var labelCode=""
    private var currentAction:LabelAction= LabelAction.NONE
    private var viewOnly:Boolean=false
    private var isEditEnabled:Boolean=false
    private var isHorizontal:Boolean=false
    private lateinit var orgLabelSize:LabelSizeInfo
    private var labelType:LabelType?=null
    private var editingText:Boolean=false
    private var canvasView: DecorationContainerView?=null

    private var hasChanged = false

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var currentTabIndex = 0
    private var activeJob: Job? = null


    private var anchorView2: View? = null
    private val scanOptions: HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator().create()
    private var barcodeText:String=""
    private var barcodeText2:String=""


    private var templateTabIndex = -1
    private var selectedItem=0

    private val constraintSet = ConstraintSet()

    enum class LabelAction {
        NONE,     // 无操作
        ROTATE,   // 旋转
        NEW,       //新建
        COPY,         //复制
        DELETE    ,   //删除
        MIRRIR    ,   //镜像翻转
        PREVIEW

    }

    private  fun recoverCurrentView(date: LabelBasicsData, labelSize: Int){
        Timber.d("currentViewRecoverAllElement,date:"+date.color+", "+labelSize)
        lifecycleScope.launch {
            try {
                canvasView?.let { currentView ->
                    currentView.clearAllElements()
                    // Recovery waits 150 ms after clearing. Because the scope is tied to the
                    // lifecycle, a destroyed activity skips the recovery.
                    delay(150)
                    currentView.recoverAllElement(date,currentView)
                    date.color?.let { applyPageColor(it, type = 4) }
                }

            } catch (e:Exception){
                Timber.d("currentViewRecoverAllElement,eeee:"+e.message)
            }
        }
    }

    // 画布横竖方向切换
    private fun onCanvasRotateChecked(button: CompoundButton, isChecked: Boolean) {
        // Only taps made by the user count. Setting isChecked in code, as done below for XL_
        // codes, leaves the button unpressed and is ignored here.
        if (button.isPressed) {
            // A rotation is dropped while another action is running. currentAction is set back to
            // NONE once this handler finishes.
            if (currentAction != LabelAction.NONE) {
                return
            }
            Timber.d("画布旋转，更改方向:$isHorizontal")
            currentAction = LabelAction.ROTATE
            resetElementScrollView(2)
            // Throws NoSuchElementException if elementList is empty. The canvas is always its
            // first entry.
            val view = elementList.first()
            view.setBackgroundColor(-1)
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            // isHorizontal still holds the old orientation here, so this branch lays the canvas
            // out vertically. It is flipped only after the new params are set.
            if (isHorizontal) {
                params.startToStart = binding.clBody.id
                params.endToEnd = binding.clBody.id
                params.topToTop = binding.clBody.id
                params.bottomToBottom = binding.clBody.id
                params.dimensionRatio = orgLabelSize.verRatio
                params.topMargin = dpToPxInt(40)
                params.bottomMargin = dpToPxInt(55) + getTabIndex()
                params.marginStart = 0
                params.marginEnd = 0
                // Height 0 is match-constraint, so the height follows from the width and verRatio.
                params.height = 0
                binding.clBody.setPadding(dpToPxInt(40), 0, dpToPxInt(40), 0)
                val pair = calculateLabelMaxWidth(1)
                // A width cap is applied only when the pair flags one and gives a non-zero pixel
                // width.
                if (pair.first && pair.second != 0) {
                    binding.clBody.setPadding(0, 0, dpToPxInt(10), 0)
                    params.width = pair.second
                }
            } else {
                params.startToStart = binding.clBody.id
                params.endToEnd = binding.clBody.id
                params.topToTop = binding.clBody.id
                // -1 clears the bottom constraint, so the horizontal canvas hangs from the top
                // edge.
                params.bottomToBottom = -1
                params.dimensionRatio = orgLabelSize.horRatio
                params.marginStart = dpToPxInt(22)
                params.marginEnd = dpToPxInt(22)
                params.topMargin = dpToPxInt(40)
                params.bottomMargin = 0
                // Width 0 lets horRatio derive the height from the full width minus the 22dp side
                // margins.
                params.width = 0
                binding.clBody.setPadding(0, dpToPxInt(0), 0, dpToPxInt(40))
                val pair = calculateLabelMaxHeight()
                if (pair.first && pair.second != 0) {
                    params.height = pair.second
                }
            }
            view.layoutParams = params
            isHorizontal = !isHorizontal
            canvasView?.setCurrentLabelOrientation(isHorizontal)
            // Plain Main, unlike the immediate dispatcher, posts the relayout after this handler
            // returns.
            lifecycleScope.launch(Dispatchers.Main) {
                view.requestLayout()
            }
            if (labelCode.startsWith("XL_")) {
                binding.cbOrientation.isChecked = !isHorizontal
            }
            lifecycleScope.launch {
                currentAction = LabelAction.NONE
            }
            // The tracking call is wrapped so that a failure there cannot undo or interrupt the
            // rotation.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    orgLabelSize.width.toString(),
                    orgLabelSize.height.toString(),
                    "8",
                    PrinterConnectManager.getInstance().getPrinterName()
                )
            }
        }
    }

    private fun onResetRotationClick(view: View) {
        resetElementRotation()
    }

    private fun onStickerToolsClick(view: View) {
        showTabTools(binding.clTabToolsSticker)
    }

    private fun observeInit(){
        barcodeText=PrinterConnectManager.getInstance().getCurrentPrinter()?.address?:""
        // A null printer gives the text "null" here, not an empty string.
        barcodeText2=PrinterConnectManager.getInstance().getCurrentPrinter()?.status.toString()
        Timber.d("observeInit,更新currentPrinterInfo:"+barcodeText+", currentPrinterStatus:"+barcodeText2)
        // Both flows run as children of one job, so cancelling observeInitJob stops both.
        observeInitJob = lifecycleScope.launch {
            launch { observeInitFlow1() }
            launch { observeInitFlow2() }

        }

        activeJob = FlowEventBus.observeEvent<LabelEvent.PrinterConnectState>(
            this,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            try {
                Timber.d("FlowEventBus,设备连接状态更新:${it.isConnect},${isEditEnabled},type:${it.kind},${it.timestamp}")
                // 更新设备连接状态
                if(!(templateId==it.timestamp)){
                    templateId = it.timestamp
                    PrinterEventCompetitor.postEvent(it)
                }
            } catch (e:Exception){
                Timber.d("设备连接状态更新,eee,"+e.message)
            }
        }


        autoPrintJob = FlowEventBus.observeEvent<LabelEvent.PrinterStatusChange>(
            this,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) {
            Timber.d("SharedFlowEventBus,打印机状态更新 Label:${it.kind}, ${isEditEnabled},time:${it.timestamp},printerStatus:${it.status},currentLabelInfo:"+orgLabelSize)
            // This check runs before the timestamp is recorded, so an event skipped while editing
            // is off can still be handled later.
            if(!isEditEnabled){
                return@observeEvent
            }
            if(categoryId==it.timestamp){
                return@observeEvent
            }
            categoryId = it.timestamp
            Timber.d("打印机状态，printerStatus:${it.status} ")
            Timber.d("打印机状态，currentPrinterStatus:${barcodeText2} ")
            // Several flags can be set at once, and each one raises its own handlePrinterError
            // call.
            with(it.status){

                if(isPaperOut){//缺纸
                    handlePrinterError(PrinterErrorStatus.PAPER)
                }
                if(isPaperCoverOpen){//盖子打开
                    handlePrinterError(PrinterErrorStatus.COVER)
                }
                if (isLowBattery){//电池电量低
                    handlePrinterError(PrinterErrorStatus.LOWPOWER)
                }
                if(isOverheated){//过热
                    handlePrinterError(PrinterErrorStatus.TEMPERATURE)
                }
                if(isPaperJam){//卡纸
                    handlePrinterError(PrinterErrorStatus.PAPER_JAM)
                }
                // Paper-used-up is reported only when paper-out and cover-open are not, so one
                // event never raises both.
                if(isPageUseUp&&!isPaperOut&&!isPaperCoverOpen){//纸张耗尽
                    handlePrinterError(PrinterErrorStatus.PAGE_USE_UP)
                }
                if(!isPaperOut&&!isPaperCoverOpen&&isPageUnauthorized){//纸张未授权
                    refreshToolsState()
                }

                // A paper jam does not block this all-clear check. For Q5/Q20 and smart-series
                // printers, a jam still keeps the reminder popup open.
                if(!isPaperOut&&!isPaperCoverOpen&&!isOverheated&&!isPageUseUp&&!isLowBattery){
                    Timber.d("打印机状态均正常")
                    val printerQ=PrinterConnectManager.getInstance().getCurrentPrinter()
                    if(printerQ!=null) {
                        if(!printerQ.isQ5OrQ20Series()&&!printerQ.isSmartSeries()){
                            Timber.d("printerReminderWindow222:${barcodePopupWindow}")
                            barcodePopupWindow?.h()
                        }else {
                            Timber.d("printerReminderWindow111:${barcodePopupWindow}")
                            if(!isPaperJam){
                                barcodePopupWindow?.h()
                            }
                        }
                    }
                }

                if(!isPageUnauthorized){
                    popupWindow?.h()
                }

                // If the status text matches the one captured in observeInit, the popups above are
                // still updated but the event is not forwarded.
                if(it.status.toString()==barcodeText2){
                    Timber.d("打印机状态没有任何变化，直接返回")
                    return@observeEvent
                }
            }
            PrinterEventCompetitor.postEvent(it)
        }
    }

}
