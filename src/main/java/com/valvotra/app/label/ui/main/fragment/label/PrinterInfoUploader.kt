/*
 * Turns each label canvas into print files, prints them on the given device, reports which element
 * kinds were used, and uploads print history. Each container's element data is collected in turn,
 * and its sticker types set shared flags. Its bitmap drawing is then awaited through a suspended
 * callback that yields file paths and an svg path. The paths gather in preFileList, are copied
 * into fileList, and drive one or more startPrint calls whose copy count depends on the printer
 * family. The whole body runs inside runCatching, so any exception ends the remaining steps
 * without reaching the caller.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlin.jvm.internal.Ref
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.QtEventUtils
import kotlinx.coroutines.delay
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getCurrentPrinter

/**
 * 打印信息统计
 */
suspend fun printerInfoUploader(
    localStickerList: ArrayList<DecorationContainerView>,
    preFileList: MutableList<String>,
    fileList: MutableList<String>,
    activity: LabelEditActivity,
    size: Int,
    isTran: Boolean,
    device: PrinterDevice,
    printHisList: MutableList<Pair<LabelBasicsData, String>>
) {
    runCatching {
        // These flags are shared across all containers and only ever change to true, so each one
        // says whether any canvas holds that element type; they feed the statistics call further
        // down.
        var hasTime = false
        var hasFrame = false
        var hasPhoto = false
        var hasLine = false
        var hasText = false
        var hasQrcode = false
        var hasPencil = false
        var hasSticker = false
        localStickerList.forEach { stickMenuContainerView ->
            val labelSizeWidth = if (activity.labelType == LabelType.CONTINUOUS_LABEL){
                activity.binding.etHeadFixedDes.text.toString().trim().toFloat() * 10F
            }else{
                activity.labelSize.width
            }

            val labelSizeHeight = if (activity.labelType == LabelType.CONTINUOUS_LABEL){
                // Continuous labels use a fixed height of 15F instead of labelSize.height.
                15F
            }else{
                activity.labelSize.height
            }
            stickMenuContainerView.getElementAllData(
                labelSizeWidth,
                labelSizeHeight,
                activity.isHorizontal,
                activity.labelCode
            ).apply {
                // A null sticker list skips the scan entirely, and type strings not listed below
                // set no flag.
                sticker?.forEach {
                    val stickerType = it.type
                    when (stickerType) {
                        "type_text_time" -> {
                            hasTime = true
                        }

                        "type_frame" -> {
                            hasFrame = true
                        }

                        "type_photo" -> {
                            hasPhoto = true
                        }

                        "type_line" -> {
                            hasLine = true
                        }

                        "type_text" -> {
                            hasText = true
                        }

                        "type_qrcode" -> {
                            hasQrcode = true
                        }

                        "type_graffiti" -> {
                            hasPencil = true
                        }

                        "type_sticker" -> {
                            hasSticker = true
                        }
                    }
                }
            }.run {
                // The holder starts empty and is handed to PrintPathsCallback. Its element is read
                // only after the coroutine resumes, so the history entry gets whatever value the
                // callback left there.
                val svgPath = Ref.ObjectRef<String>().apply { element = "" }
                val cameraPair = activity.calculateLabelMaxHeight()
                val portMaxResolution = activity.calculateLabelMaxWidth(5)
                val thinPath = activity.binding.elementViewCopy
                // The suspendCoroutine below pauses this loop until PrintPathsCallback resumes the
                // continuation with the generated paths. Containers are therefore drawn one after
                // another, and their paths land in preFileList in canvas order.
                val leftLayout = activity.binding.clBodyCopy
                // 等待生成打印文件的回调
                val callbackPaths = suspendCoroutine<List<String>> { continuation ->
                stickMenuContainerView.drawBitmap(
                    elementAllData = this@run,
                    containerView = thinPath,
                    clBody = leftLayout,
                    horRatio = activity.labelSize.horRatio,
                    verRatio = activity.labelSize.verRatio,
                    offsetDis = activity.zoomHeightPer.toInt(),
                    maxWidthPair = portMaxResolution,
                    maxHeightPair = cameraPair,
                    callback = PrintPathsCallback(svgPath, continuation)
                )
                }
                Timber.d("printHisList,Add,${width},${height} ")
                // Each container adds one history pair of its element data and svg path, even when
                // printing is later skipped.
                printHisList.add(Pair(
                    this, svgPath.element)
                )
                preFileList.addAll(callbackPaths)
            }
        }
        Timber.d("printerInfo:$preFileList")
        fileList.addAll(preFileList)
        Timber.d("printerInfo,fileList:$fileList")
        // If no files were generated, nothing is printed, no statistics are sent and no history is
        // uploaded.
        if (fileList.isEmpty()) return
        Timber.d("labelSize,${activity.labelSize}" + ",   size:$size")

        // repeatSize is the number of print jobs sent and printSize the copies per job. Both start
        // at size, and printers outside the four families keep that, so size 3 sends 3 jobs of 3
        // copies each.
        var repeatSize = size
        var printSize = size
        //labelCount
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        // A null current printer makes every family flag false.
        val typeP3Q5 = (currentPrinter?.isQ5OrQ20Series() ?: false)
        val typeP4 = (currentPrinter?.isSmartSeries() ?: false)
        val typeA1 = (currentPrinter?.isTmyQ1aFamily() ?: false)
        val typeA3 = (currentPrinter?.isSerialSupported() ?: false)
        if (typeP3Q5 || typeP4 || typeA1 || typeA3) {
            //1，叠加打印，画布只有一张且预览的图片只有一张
            if (activity.decorationViews.size == 1 && fileList.size == 1) {
                repeatSize = 1
            } else {
                //重复打印
                printSize = 1
            }
        }

        // Interval labels pick black-flag or label paper by isTran, and every other label type
        // prints as serial paper.
        val paperType = if (activity.labelType == LabelType.INTERVAL_LABEL){
            if (isTran) PaperType.BLACK_FLAG_PAPER else PaperType.LABEL_PAPER
        }else{
            PaperType.SERIAL_PAPER
        }

        // The same parameters object, holding all files, is reused for every repeated job.
        val printParams = PrintParameters(
            filePath = fileList,
            labelInfo = activity.labelSize,
            printerInfo = device.printerType,
            labelChangeSize = device.getLabelScale(),
            printNum = printSize,
            paperType = paperType
        )
        //printer
        Timber.d("repeatSize:$repeatSize")
        for (index in 0 until repeatSize) {
            device.startPrint(activity, printParams, null)
            // A short pause between successive jobs sent to the device.
            delay(20)
        }

        //log
        try {
            var hasBatchTextElement = false
            activity.decorationViews.forEach { labelView ->
                labelView.mElementList.forEach {
                    if (it is TextViewElement) {
                        if (it.isBatch()) {
                            hasBatchTextElement = true
                            // This label only leaves the inner lambda for the current element,
                            // acting like continue. The flag stays true and later elements are
                            // still visited.
                            return@forEach
                        }
                    }
                }
            }
            // Reporting failures are caught at both levels, so they never stop the history step
            // that follows. copies reports printSize, so repeated jobs are reported as one copy.
            try {
                QtEventUtils.qtLabelPrint(
                    devType = device.printerType.simpleName,
                    devName = device.name,
                    devSn = device.address,
                    copies = printSize,
                    paperType = paperType.name,
                    inType = if (activity.isFromTemplate) 8 else 1,
                    isRegister = UserSession.isLoggedIn(),
                    rfidWidth = device.status.rfidWidth,
                    rfidHeight = device.status.rfidHeight,
                    rfidSize = device.status.rfidSize,
                    rfidType = device.status.rfidType,
                    isBatch = hasBatchTextElement,
                    isMulti = activity.decorationViews.size > 1,
                    containText = hasText,
                    containSticker = hasSticker,
                    containFrame = hasFrame,
                    containLine = hasLine,
                    containTime = hasTime,
                    containPhoto = hasPhoto,
                    containGraffiti = hasPencil,
                    containQrcode = hasQrcode
                )
            } catch (exception: Throwable) {
                // 统计上报失败不影响打印流程
            }
        } catch (exception: Throwable) {
            // 统计失败不影响打印流程
        }

        //history
        val printerStatus = PrinterConnectManager.instance.currentPrinter?.status
        // The printer status is read after the jobs were sent. If it shows overheating, an open
        // cover, paper out, or an unauthorized or used-up page, the function returns and the
        // history list is not uploaded.
        if (printerStatus != null && (printerStatus.isOverheated
                    || printerStatus.isPaperCoverOpen || printerStatus.isPaperOut
                    || printerStatus.isPageUnauthorized || printerStatus.isPageUseUp)
        ) {
            Timber.d("打印前发现打印机状态异常，不保存历史记录")
            if (PrinterConnectManager.getInstance().getCurrentPrinter()?.isQ5OrQ20Series() == true
                || PrinterConnectManager.getInstance().getCurrentPrinter()?.isSmartSeries() == true
            ) {
                if (printerStatus.isPaperJam) {
                    return
                }
            }
            return
        }
        // Only a status with none of those flags reaches here, and it sends the collected history
        // pairs with the label code to the view model.
        activity.viewModel
            .sendUiIntent(LabelEditIntent.PrintHisListUpload(printHisList, activity.labelCode))
    }
}
