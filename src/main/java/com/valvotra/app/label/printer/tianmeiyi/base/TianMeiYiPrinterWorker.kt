/*
 * A WorkManager worker sends label images to a VsonPt Bluetooth printer. WorkerLauncher.enqueue
 * turns PrintParameters into JSON and queues one request per job in taskList. For each image,
 * printImage first sets the global VsonPtConfig for the job's paper type. handleBitmap then scales
 * and rotates the image to fit the print head. sendCommandAC hands a PrintStateCallback to the
 * printer; its onSuccess encodes the bitmap and calls printPages, and
 * PrintProgressCallback.onFinish posts a PrinterPrintState event.
 */
package com.valvotra.app.label.printer.tianmeiyi.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import com.pritarel.ptlib.printer.VsonPtBlue
import com.pritarel.ptlib.printer.VsonPtConfig
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay
import callback.DecorationElement
import callback.PrintCallback
import print.util.PrintDataUtils
import app.label.event.LabelEvent
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 天美意打印机
 */
class TianMeiYiPrinterWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : BasePrintWorker(appContext, workerParams) {
    override suspend fun printImage(
        printParameters: PrintParameters,
        index: Int,
    ) {
        val printImg = printParameters.filePath
        val isLabelPosition = printParameters.isLabelPosition
        Timber.a("执行打印任务,TianMeiYiPrinterWorker,printImg:${index},$printImg,$isLabelPosition")


        // VsonPtConfig is global, so this check uses the paper type of the current job.
        if (printParameters.paperType != PaperType.SERIAL_PAPER && !VsonPtConfig.supportLabel) {
            // Returning here means nothing is sent for this image, so this worker posts no
            // PrinterPrintState event for it.
            Timber.a("打印机不支持打印标签！")
            return
        }

        // BLACK_FLAG_PAPER and the else branch set the same values. The only difference is
        // labelPaperType: gap_transparent for black-flag paper and gap for other label paper.
        when (printParameters.paperType) {
            PaperType.BLACK_FLAG_PAPER -> {
                VsonPtConfig.labelMode = true
                // toInt truncates toward zero. A width of 35 gives 3.5 and then 3, and any width
                // under 10 gives 0.
                VsonPtConfig.labelWidth =
                    (printParameters.labelInfo.width / 10f).toInt()//标签纸宽度（单位厘米）
                VsonPtConfig.labelHeight =
                    (printParameters.labelInfo.height / 10f).toInt() //标签纸的高度（单位厘米）
                VsonPtConfig.paperOffset = 8.5f//走纸间隙
                VsonPtConfig.labelPaperType =
                    VsonPtConfig.LabelPaperType.gap_transparent
            }
            // Continuous paper turns labelMode off; labelWidth and labelHeight are then unused.
            PaperType.SERIAL_PAPER -> {
                VsonPtConfig.labelMode = false
                VsonPtConfig.paperOffset = 0f//走纸间隙
                VsonPtConfig.labelPaperType =
                    VsonPtConfig.LabelPaperType.continuous
            }
            else -> {
                VsonPtConfig.labelMode = true
                VsonPtConfig.labelWidth =
                    (printParameters.labelInfo.width / 10f).toInt()//标签纸宽度（单位厘米）
                VsonPtConfig.labelHeight =
                    (printParameters.labelInfo.height / 10f).toInt() //标签纸的高度（单位厘米）
                VsonPtConfig.paperOffset = 8.5f//走纸间隙
                VsonPtConfig.labelPaperType =
                    VsonPtConfig.LabelPaperType.gap
            }
        }


        Timber.a("VsonPtConfig.ptDot:${VsonPtConfig.ptDot}")


        // handleBitmap returns null on any exception, and that skips sending for this image.
        val printBm = handleBitmap(printParameters, index)
        if (printBm == null) return
        printBm.let {
            PrintStateCallback(printParameters, it).let { printStateCallback ->
                val printNum = printParameters.printNum
                val width = printBm.width
                val height = printBm.height
                val config = printBm.config
                val paperType = printParameters.paperType
                val filePath = printParameters.filePath
                Timber.a("打印,打印图片的:$index,$printNum, $width,$height,$config,paperType:$paperType$filePath")
                // Printing goes on in PrintStateCallback. printImage returns after the fixed delay;
                // BasePrintWorker then waits for the finished state that onFinish posts.
                VsonPtBlue.getInstance().sendCommandAC(printStateCallback)
                delay(1000)
            }
        }


    }

    private fun handleBitmap(
        printParameters: PrintParameters,
        index: Int,
    ): Bitmap? {
        try {
            // A bad index throws IndexOutOfBoundsException. A file that can't be decoded makes
            // decodeFile return null, so bm.width throws a NullPointerException. Both land in the
            // catch below and the method returns null.
            var bm = BitmapFactory.decodeFile(printParameters.filePath[index])

            Timber.a("handleBitmap:${printParameters.filePath},${bm.width},${bm.height},${printParameters.labelChangeSize},${VsonPtConfig.ptDot}")

            val newWidth = bm.width

            val newHeight = bm.height

            // Dots per unit of label print height. For example, ptDot 384 over a printHeight of 48
            // gives 8.
            val scale: Float =
                VsonPtConfig.ptDot / printParameters.labelInfo.printHeight

            // Usable label width after the printer model's widthGap is taken off. It is scaled by
            // scale into dots.
            val imgWidth = printParameters.labelInfo.width - printParameters.printerInfo.widthGap

            // Landscape case: the width is scaled to imgWidth × scale dots, and the height is
            // fitted to ptDot. For example, a 600×300 image with imgWidth 28, scale 8 and ptDot
            // 384 gives 224 × 384. The 90° turn below then puts the 384 dots across the head.
            var scaleWidth = imgWidth.toFloat() / newWidth * scale

            var scaleHeight = VsonPtConfig.ptDot.toFloat() / newHeight

            // In portrait the roles swap: the short side (width) is fitted to ptDot and the height
            // to the label width, with no rotation. Square images take the landscape formulas but
            // are not rotated.
            if (newWidth < newHeight) {
                scaleWidth = VsonPtConfig.ptDot.toFloat() / newWidth
                scaleHeight = imgWidth.toFloat() / newHeight * scale
            }

            Timber.a("scaleWidth:$scaleWidth")

            val matrix = Matrix()

            // Continuous paper uses scaleHeight on both axes. That keeps the aspect ratio, so the
            // length follows the image rather than the label size.
            if (printParameters.paperType == PaperType.SERIAL_PAPER) {
                matrix.postScale(scaleHeight, scaleHeight)
            } else {
                matrix.postScale(scaleWidth, scaleHeight)
            }
            if (newWidth > newHeight) {
                matrix.postRotate(90f)
            }

            // The matrix applies scale and rotation in one pass; filter=true smooths the resampled
            // pixels.
            val scaledBitmap =
                Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)

            // Quick print replaces the scaled image with the result of
            // BitmapMatrixKt.grayAndBinary, passing 180. If that result is null, the method
            // returns the unscaled bm below.
            val compressedBitmap: Bitmap? = if (printParameters.isQuickPrint) {
                BitmapMatrixKt.grayAndBinary(scaledBitmap, 180)
            } else {
                scaledBitmap
            }

            // 获取压缩后的图片的缓存目录
            val compressedDir =
                File("${applicationContext.cacheDir}${File.separator}${FolderInfo.PRINT_COMPRESS.folderName}${File.separator}")
            // If the folder can't be made, FileOutputStream throws and the catch returns null.
            if (!compressedDir.exists()) {
                compressedDir.mkdirs()
            }
            // A timestamped name gives a new file on each call. Its path is only logged; the
            // bitmap, not the file, is returned.
            val compressedFile =
                File(compressedDir,"${FolderInfo.PRINT_COMPRESS.prefix}${System.currentTimeMillis()}${FolderInfo.PRINT_COMPRESS.suffix}")
            // use closes the stream even if compress throws. When compressedBitmap is null,
            // nothing is written and an empty file remains.
            FileOutputStream(compressedFile).use { outStream ->
                compressedBitmap?.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                outStream.flush()
            }

            return if (compressedBitmap != null) {
                Timber.a("返回handleBitmap,compressPic96,${compressedFile.path},${compressedBitmap.width},${compressedBitmap.height}")
                compressedBitmap
            } else {
                Timber.a("返回handleBitmap,result")
                bm
            }
        } catch (e: Exception) {
            // All failures (decoding, scaling, file writing) are logged here and turn into the
            // null return below.
            e.printStackTrace()
            Timber.e(e, "handleBitmap,e:$e")
        }
        return null
    }

    companion object WorkerLauncher {
        fun enqueue(
            context: Context,
            printParameters: PrintParameters,
        ) {

            Timber.a("TianMeiYiPrinterWorker,start,taskList:${taskList.size},${printParameters.filePath}")
            // The whole PrintParameters, including every file path, travels as one JSON string in
            // the request's input Data under the key "PrintParameters".
            val printParametersString = GsonBuilder().create().toJson(printParameters)
            val request = OneTimeWorkRequest.Builder(TianMeiYiPrinterWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString("PrintParameters", printParametersString)
                        .build(),
                )
                .addTag(WORK_NAME)
                .build()
            // The request is added before counting, so the first call sees a size of 1 and is
            // enqueued alone. Later ones wait in taskList until BasePrintWorker enqueues each
            // when the one before it ends.
            taskList.add(request)
            val taskCount = taskList.size
            // Any count above 1 leaves the request only in taskList; this method does not enqueue
            // it.
            if (taskCount == 1) {
                WorkManager.getInstance(context).enqueue(request)
            }
            Timber.a("开始任务,start,任务数taskCount")
        }
    }

    /**
     * Holds the parameters and the processed bitmap of one image until the printer answers
     * sendCommandAC.
     */
    class PrintStateCallback(
        private val parameters: PrintParameters,
        private val bitmap: Bitmap,
    ) : DecorationElement {

        /**
         * Printing runs on a new plain Thread, not in the worker's coroutine, so cancelling the
         * worker does not stop it.
         */
        override fun onSuccess() {
            Timber.d("onSuccess")
            // 生成图片并且打印
            Thread {
                printBitmap(parameters, bitmap)
            }.start()
        }

        override fun onTimeout() {
            Timber.d("onTimeout")
        }

        private fun printBitmap(
            parameters: PrintParameters,
            printBitmap: Bitmap,
        ) {
            // The same columns value goes to both bitmapToBytes and printPages, so the encoded
            // data and the page call use one width.
            val columns = VsonPtConfig.getColumns(parameters.printNum, 0.0f)
            val printData =
                PrintDataUtils.bitmapToBytes(printBitmap, columns) // 图片转换成打印需要的数据
            // printNum sets the copy count, density comes from PrinterDensity, and 6 mm is turned
            // into dots by mmToDot. Each print gets its own PrintProgressCallback.
            VsonPtBlue.getInstance().printPages(
                parameters.printNum,
                PrinterDensity.Instance.deviceDensityByPrint, // 获取打印浓度
                columns,
                VsonPtConfig.mmToDot(6.0f),
                printData,
                PrintProgressCallback(),
            )
        }

        // 打印状态监听
        class PrintProgressCallback : PrintCallback {
            override fun onPrintStart() {
                Timber.a("准备开始...")
            }

            override fun onDataStart() {
                Timber.a("传输中...")
                // 打印数据传输
            }

            /**
             * The event carries true and the finish time, and it is posted with a delay of 0.
             */
            override fun onFinish() {
                Timber.a("打印结束...")
                // Only a finished print posts an event. onTimeout just logs, so listeners get
                // nothing on failure.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(
                        LabelEvent.PrinterPrintState::class.java.name,
                        LabelEvent.PrinterPrintState(true, System.currentTimeMillis()),
                        0L,
                    )
                // 打印结束
            }
        }
    }
}
