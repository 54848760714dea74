/*
 * Lets the user assign custom labels to two offline-print slots (0 and 1) on a connected
 * smart-series or Q20-series printer, and shows whether each slot is set. Tapping a slot card
 * records the slot in currentIndex, shows a loading popup and asks PrintHisViewModel for the print
 * history. The state observer offers only interval labels in a selection popup. The chosen record
 * goes through setOfflinePrintBitmap and handleBitmap, which scale, rotate and binarize the image,
 * and then to q5Port.setSaveBitmap. After each write or reset, refreshPrintState queries the
 * printer, and the LabelEvent.OfflinePrintState handler parses the reply to switch each card
 * between its set and modify looks.
 */
package com.valvotra.app.label.ui.main.me

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import app.label.binding.OfflinePrintBinding
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.ui.main.fragment.record.PrintHisEffect
import com.valvotra.app.label.ui.main.fragment.record.PrintHistoryState
import com.valvotra.app.label.ui.main.fragment.record.PrintHisIntent
import com.valvotra.app.label.ui.main.fragment.record.PrintHisState
import com.valvotra.app.label.ui.main.fragment.record.PrintHisViewModel
import app.label.event.LabelEvent
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.label.view.popup.LoadingPopup
import com.valvotra.app.label.view.popup.OfflinePrintSetPopupWindow
import com.valvotra.app.label.view.popup.ResetDevicePopup
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.getImageBitmapByUrl
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.showFragmentToast
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import unnamed.PrinterType
import androidx.lifecycle.lifecycleScope

class OfflinePrintFragment : BasePrintFragment<OfflinePrintBinding>(
    OfflinePrintBinding::inflate
) {
    /**
     * Handle returned by observeState for the history-list state; onDestroyView cancels it and
     * clears it.
     */
    private var stateJob: Job? = null
    /**
     * Each show method destroys the previous popup of its kind before creating a new one, so at
     * most one instance of each is held; onDestroyView releases all three.
     */
    private var printSetPopup: OfflinePrintSetPopupWindow? = null
    private var loadingPopup: LoadingPopup? = null
    private var restorePopup: ResetDevicePopup? = null
    /**
     * Written only by the two slot-card click handlers (0 or 1) and read by setOfflinePrintBitmap
     * when an item is picked.
     */
    private var currentIndex: Int = 0                   //当前设置的偏移编号
    /**
     * Injected by Koin; the fragment sends it GetPrintHisList intents and observes its uiState and
     * uiEffect.
     */
    private val viewModelLazy by viewModel<PrintHisViewModel>()

    //查看状态
    private fun refreshPrintState() {
        // No result is returned here: the printer's answer arrives later as a
        // LabelEvent.OfflinePrintState handled in initData. Nothing is sent when no printer is
        // connected, when it is neither smart nor Q20 series, or when q5Port is null.
        val printerInfo = PrinterConnectManager.instance.currentPrinter

        printerInfo?.let {
            if (it.isSmartSeries() || it.isQ20Series()) {
                PrinterPortManager.instance.q5Port?.queryOfflinePrintState()
            }
        }
    }

    /**
     * Passed to the selection popup in showSetPopup; a picked history record is forwarded to
     * setOfflinePrintBitmap, which writes it into the slot captured from currentIndex.
     */
    private val bitmapSelectListener = object : OfflinePrintSetPopupWindow.OnItemSelectListener{
        override fun onItemSelect(info: PrintHistoryRoom) {
            Timber.a("bitmapInfo:$info")
            setOfflinePrintBitmap(info)
        }
    }

    /**
     *
     * bitmap  压缩图片
     */
    private fun handleBitmap(bitmap: Bitmap, labelWidth: Float, labelHeight: Float, paperType: String?): Bitmap?{
        // Returns null if any step throws, and the caller treats that as an image load failure.
        // Without a smart or Q20 printer, the NS_Q10 gaps and a 0.8 scale are used.
        var compressPic: Bitmap? = null
        try {
            val width = bitmap.width
            val height = bitmap.height
            var printerInfo: PrinterType = PrinterType.NS_Q10      //默认q10
            var isOpenLabelPrint = false
            var labelScale = 0.8f
            val printerInfoCopy = PrinterConnectManager.instance.currentPrinter
            printerInfoCopy?.let {
                if (it.isSmartSeries() || it.isQ20Series()) {
                    printerInfo = it.printerType
                    labelScale = it.getLabelScale()
                }
                // Only Q20 printers set this, and it suppresses the 90 degree rotation below.
                isOpenLabelPrint = it.isQ20Series()
            }
            Timber.a("handleBitmap:$width,$height,labelWidth:$labelWidth,$labelHeight,  $labelScale,$paperType,printerInfo:$printerInfo ")

            // Each factor is (label size minus printer gap) times labelScale, divided by the pixel
            // size. For example, label width 50, gap 2, scale 0.8 and a 400 px wide bitmap give 48
            // * 0.8 / 400 = 0.096.
            var scaleWidth: Float = (labelWidth - printerInfo.widthGap) * labelScale / width
            var scaleHeight: Float = (labelHeight - printerInfo.heightGap) * labelScale / height

            // For a portrait bitmap the axes swap: label height drives the horizontal factor and
            // label width the vertical one.
            if (width < height) {
                scaleWidth = (labelHeight - printerInfo.heightGap) * labelScale / width
                scaleHeight = (labelWidth - printerInfo.widthGap) * labelScale / height
            }
            Timber.a("scaleWidth:$scaleWidth")
            val matrix = Matrix()
            // Interval labels scale both axes by scaleHeight, which keeps the aspect ratio; other
            // label types may stretch unevenly.
            if (paperType == LabelType.INTERVAL_LABEL.name) {   //间隔纸全填充
                matrix.postScale(scaleHeight, scaleHeight)
            } else {
                matrix.postScale(scaleWidth, scaleHeight)
            }

            // Landscape images are turned upright except on Q20 printers, where isOpenLabelPrint
            // is true.
            if (width > height && !isOpenLabelPrint) {
                matrix.postRotate(90f)
            }
            // The matrix is applied with filtering, so the output size is the scaled and, where
            // applied, rotated size of the full source bitmap.
            compressPic = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            compressPic = BitmapMatrixKt.grayAndBinary(compressPic)

            // A PNG copy goes to a timestamped file under the PRINT_COMPRESS cache folder, created
            // if missing. That file path is only logged; the in-memory bitmap is what gets
            // returned.
            val fileStr =
                requireContext().cacheDir.toString() + File.separator + FolderInfo.PRINT_COMPRESS.folderName + File.separator
            if (!File(fileStr).exists()) {
                File(fileStr).mkdirs()
            }

            val f =
                File(fileStr, FolderInfo.PRINT_COMPRESS.prefix + System.currentTimeMillis() + FolderInfo.PRINT_COMPRESS.suffix)
            val out = FileOutputStream(f)
            compressPic.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
            Timber.a("返回handleBitmap,compressPic96,${f.path},${compressPic.width},${compressPic.height}")
            return compressPic
        } catch (e: Exception) {
            Timber.d("handleBitmap,e:${e.printStackTrace()}")
            return null
        }
    }

    /**
     * The previous loading popup is destroyed before a new one is shown. The uiState observer
     * dismisses it as soon as any history state arrives.
     */
    private fun showLoadingPopup(){
        loadingPopup?.also {
            it.onDestroy()
            loadingPopup = null
        }
        loadingPopup = LoadingPopup(requireContext())
        loadingPopup?.showPopupWindow()
    }

    /**
     * Any exception while building or showing the popup is logged, and no selection popup appears.
     * The listener is attached after the popup is shown.
     */
    private fun showSetPopup(list: List<PrintHistoryRoom>) {
        try {
            printSetPopup?.also {
                it.onDestroy()
                printSetPopup = null
            }
            printSetPopup = OfflinePrintSetPopupWindow(requireContext())
            printSetPopup?.bindItems(list)
            printSetPopup?.showPopupWindow()
            printSetPopup?.setListener(bitmapSelectListener)
        } catch (e: Exception) {
            Timber.a("printerPrePopupWindow,eeee:${e.printStackTrace()}")
        }
    }

    /**
     * 将文本内容解析为 Map<Int, String>.
     *
     * 输入示例："1,abc|2,defd|3,NULL"
     * 输出示例：{1=abc, 2=defd, 3=null}
     */
    private fun parsePairs(input: String?): Map<Int, String?> {
        // Items without exactly one comma, or whose id is not an integer, are dropped. For example
        // "1,a,b" splits into three parts and "x,abc" has no numeric id. With duplicate ids, toMap
        // keeps the last value.
        if (input.isNullOrEmpty()) return emptyMap()

        return input.split("|")
            .mapNotNull { part ->
                // 按逗号拆成 key,value
                val kv = part.split(",")
                val id = kv.getOrNull(0)?.toIntOrNull()
                if (kv.size == 2 && id != null) {
                    // "NULL" -> null，否则原样
                    val value = kv[1].let { v -> if (v == "NULL") null else v }
                    id to value
                } else {
                    null // 非法项跳过
                }
            }
            .toMap()
    }

    /**
     * On confirm, only smart or Q20 printers with a q5Port are reset. A state of 0 counts as
     * success, and any other value or a thrown exception shows the failure toast.
     */
    private fun showRestorePopup() {
        restorePopup?.also {
            it.onDestroy()
            restorePopup = null
        }

        restorePopup = ResetDevicePopup(requireContext())
        restorePopup?.showPopupWindow()
        restorePopup?.setListener(object : ResetDevicePopup.ResetDeviceListener {
            override fun onConfirmed() {
                val printerInfo = PrinterConnectManager.instance.currentPrinter
                printerInfo?.let { it ->
                    runCatching {
                        if (it.isSmartSeries() || it.isQ20Series()) {
                            PrinterPortManager.instance.q5Port?.let { q5SeriesPort ->
                                val state = q5SeriesPort.resetOfflinePrint()
                                // The reset button is turned off whatever the result. It comes
                                // back on only when a later status event reports a slot with a
                                // non-null value.
                                binding.toolbarReset.isEnabled = false
                                refreshPrintState()
                                if (state == 0){
                                    showFragmentToast("恢复成功")
                                } else {
                                    showFragmentToast("恢复失败")
                                }
                            }
                        }
                    }.onFailure { e ->
                        Timber.a("resetOfflinePrint,e:$e")
                        showFragmentToast("恢复失败")
                        refreshPrintState()
                    }
                }
            }

        })
    }

    /**
     * The image is loaded, converted by handleBitmap and stored under the name "B_" plus the slot,
     * for example "B_1" for slot 1. The needTips flag makes sure exactly one load-error toast
     * appears. The first toast covers a loaded image that handleBitmap rejected or a missing
     * q5Port. The second covers an image that failed to load.
     */
    fun setOfflinePrintBitmap(info: PrintHistoryRoom){
        Timber.a("setOfflinePrintBitmap:$info")
        val slotIndex = currentIndex
        lifecycleScope.launch {
            var needTips = false
            val bitmapData = requireContext().getImageBitmapByUrl(info.iconPathValue)
            bitmapData?.also { bitmap ->
                handleBitmap(bitmap, info.labelWidthValue, info.labelHeightValue, info.labelTypeValue)?.also{ bmp ->
                    PrinterPortManager.instance.q5Port?.also {
                        // The slot comes from currentIndex as it stood when the selection was
                        // made, before the image started loading.
                        val state = it.setSaveBitmap(slotIndex, "B_$slotIndex", bmp)
                        if (state == 0){
                            showFragmentToast("设置成功")
                        } else {
                            showFragmentToast("设置失败")
                        }
                        refreshPrintState()
                        Timber.a("Vtr_SetSaveBitmap,state:$state, currentIndex:$slotIndex")
                        needTips = true
                    }
                }
                if (! needTips) {
                    Timber.a("图片加载异常，请稍后重试1")
                    showFragmentToast("图片加载异常，请稍后重试")
                }
                needTips = true
            }
            if (! needTips) {
                Timber.a("图片加载异常，请稍后重试2")
                showFragmentToast("图片加载异常，请稍后重试")
            }
        }
    }

    /**
     * Sends a status query, then registers for the status events that answer it. It also collects
     * effects and observes the history-list state that feeds the selection popup.
     */
    override fun initData(savedInstanceState: Bundle?) {
        refreshPrintState()
        // 监听查询结果
        observeEvent<LabelEvent.OfflinePrintState>(
            Dispatchers.Main.immediate,
            Lifecycle.State.STARTED,
            false
        ) { event ->
            Timber.a("OfflinePrintState:${event.status}")
            //status:0,NULL|1,NULL|2,NULL|3,NULL
            val status = event.status
            // A status that is blank or the literal "null" (any case) is ignored, so both cards
            // keep their current look.
            if (status != null && !status.trim().equals("null", true) && status.trim().isNotEmpty()) {
                val map = parsePairs(event.status)
                val index0 = 0
                // Only keys 0 and 1 are read. A non-null value shows the modify look and enables
                // reset, while NULL shows the set look with the slot's default description. For
                // example "0,NULL|1,B_1" leaves slot 0 in set mode and switches slot 1 to modify.
                // This handler only ever enables toolbarReset and never disables it.
                if (map.containsKey(index0)){
                    if (map[index0] != null) {
                        binding.toolbarReset.isEnabled = true
                        binding.tvOfflineOneSet.text = "修改"
                        binding.tvOfflineOneDes.text = "在当前状态下，打印自定义标签，点击修改按钮，变更标签内容"
                        binding.tvOfflineOneSet.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_offline), null, null, null)
                        binding.ivOfflineIcon.setImageDrawable(resources.getDrawable(R.drawable.img_biaoqian03))
                    } else {
                        binding.tvOfflineOneSet.text = "设置"
                        binding.tvOfflineOneDes.text = "在当前状态下，默认打印自检页，点击设置按钮，自定义标签内容"
                        binding.ivOfflineIcon.setImageDrawable(resources.getDrawable(R.drawable.img_biaoqian01))
                        binding.tvOfflineOneSet.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_offline), null, null, null)
                    }
                }
                val index1 = 1
                if (map.containsKey(index1)){
                    if (map[index1] != null) {
                        binding.toolbarReset.isEnabled = true
                        binding.tvOfflineTwoSet.text = "修改"
                        binding.tvOfflineTwoDes.text = "在当前状态下，打印自定义标签，点击修改按钮，变更标签内容"
                        binding.tvOfflineTwoSet.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_offline), null, null, null)
                        binding.ivOfflineIcon2.setImageDrawable(resources.getDrawable(R.drawable.img_biaoqian03))
                    } else {
                        binding.tvOfflineTwoSet.text = "设置"
                        binding.tvOfflineTwoDes.text = "在当前状态下，默认打印提示页，点击设置按钮，自定义标签内容"
                        binding.tvOfflineTwoSet.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_offline), null, null, null)
                        binding.ivOfflineIcon2.setImageDrawable(resources.getDrawable(R.drawable.img_biaoqian02))
                    }
                }
            }

        }

        // ShowToastEffect carries literal text, while ApiToastEffect carries a string resource id.
        // That lookup is wrapped in runCatching, so a failure such as a detached fragment shows no
        // toast.
        viewModelLazy.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is PrintHisEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${effect.text}")
                    showFragmentToast(effect.text)
                }

                is PrintHisEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${effect.errCode}")
                    runCatching {
                        showFragmentToast(requireContext().getString(effect.errCode))
                    }
                }

                else -> Unit
            }
        }

        // Every emission first dismisses the loading popup. Only NetPrintHisState opens the
        // selection popup, and it offers only items whose labelTypeValue is INTERVAL_LABEL. An
        // empty list, or one with no interval labels, shows the "no configurable label" toast
        // instead.
        stateJob = viewModelLazy.uiState.observeState(this, PrintHisState::printHisNetState) { listState ->
            loadingPopup?.dismiss()
            when (listState) {
                is PrintHistoryState.Init -> {
                    Timber.a("PrintHisNetDataState.INIT ")
                }

                is PrintHistoryState.Fail -> {
                    Timber.a("PrintHisNetDataState.FAIL ")
                }

                is PrintHistoryState.NetPrintHisState -> {
                    Timber.d("PrintHisNetDataState.NetPrintHisState,size:${listState.netSize},localSize:${listState.localSize},${listState.printHisList}")
                    listState.printHisList.let { list ->
                        if (list.isNotEmpty()) {
                            val showList = list.filter { item ->
                                item.labelTypeValue == LabelType.INTERVAL_LABEL.name
                            }
                            if (showList.isNotEmpty())showSetPopup(showList) else showFragmentToast("暂无可配置的标签，请新建或打印标签")
                        } else {
                            showFragmentToast("暂无可配置的标签，请新建或打印标签")
                        }
                    }
                }

                else -> Unit
            }
        }
    }
    /**
     * Wires the toolbar and the two slot cards. Both cards use an 800 ms click debounce and send
     * the same history request, and differ only in the slot they store.
     */
    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val statusContentView = binding.contentLayout
        statusContentView.applyStatusBarPadding()
        // If navigateUp throws, the host activity is finished instead.
        binding.toolbar.setNavigationOnClickListener { //直接使用 Fragment 扩展函数
            try {
                navigateUp()
            } catch (e: Exception){
                activity?.finish()
            }
        }

        binding.clOfflineOneSet.apply {
            setSingleClickListener(interval = 800L) {
                showLoadingPopup()
                // The slot is stored before the request is sent, so the later selection writes
                // into this card's slot.
                currentIndex = 0
                viewModelLazy.sendUiIntent(PrintHisIntent.GetPrintHisList(0, 10, false))
            }
        }

        binding.clOfflineTwoSet.apply {
            setSingleClickListener(interval = 800L) {
                showLoadingPopup()
                currentIndex = 1
                viewModelLazy.sendUiIntent(PrintHisIntent.GetPrintHisList(0, 10, false))
            }
        }

        binding.toolbarReset.apply {
            setSingleClickListener(interval = 800L){
                showRestorePopup()
            }
        }
    }

    /**
     * Releases all three popups and cancels the state observation, so nothing keeps referring to
     * the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        printSetPopup?.onDestroy()
        printSetPopup = null
        loadingPopup?.onDestroy()
        loadingPopup = null
        restorePopup?.onDestroy()
        restorePopup = null
        stateJob?.cancel()
        stateJob = null
    }
}
