/*
 * Prints one label image, or runs a paper-location pass, on the AiYin printer port as a
 * WorkManager job. start serializes the PrintParameters to JSON, adds the request to the shared
 * taskList and enqueues it only when no other request is tracked. printImage runs for one index:
 * it aligns the cached paper type with the job, sets density, and then either prints a prepared
 * image or locates the label. prepareBitmap decodes the file at that index, scales and rotates it
 * to the label's printable area, binarizes it and keeps a PNG copy in the cache folder.
 */
package com.valvotra.app.label.printer.aiyin.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay
import timber.log.Timber
import unnamed.PrinterType
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getInstanceLazy

class AiYinPrinterWorker(appContext: Context, workerParams: WorkerParameters) :
    BasePrintWorker(appContext, workerParams) {

    companion object {

        /**
         * The request is added to taskList before the size check, so a size of 1 means this is the
         * only tracked request and it is enqueued alone. Otherwise it waits in taskList until
         * BasePrintWorker enqueues it when the one before it ends.
         */
        fun start(context: Context, printParameters: PrintParameters) {
            Timber.i("AiYinPrinterWorker,start:${taskList.size},${printParameters.filePath}")
            // WorkManager Data only holds primitive values and strings and is capped at about 10
            // KB, so the whole parameter object travels as one JSON string under the key
            // "PrintParameters".
            val gson = GsonBuilder().create()
            val jsonStr = gson.toJson(printParameters)
            val data = workDataOf("PrintParameters" to jsonStr)
            val request = OneTimeWorkRequestBuilder<AiYinPrinterWorker>()
                .setInputData(data)
                .addTag(WORK_NAME)
                .build()
            taskList.add(request)
            if (taskList.size == 1) {
                WorkManager.getInstance(context).enqueue(request)
            }
            Timber.i("开始任务,start,任务数taskCount，taskList:${taskList.size}")
        }
    }

    /**
     * Every exception is caught and logged here, so a failing page never propagates out of this
     * call. When aiYinPort is null nothing is sent, but the 2-second delay still runs.
     */
    override suspend fun printImage(printParameters: PrintParameters, index: Int) {
        try {
            Timber.i(
                "执行打印任务,AiYinPrinterWorker,printImg:$index,${printParameters.filePath},${printParameters.isLabelPosition}," + "${printParameters.labelInfo}, isQuickPrint:${printParameters.isQuickPrint}"
            )

            PrinterPortManager.getInstanceLazy().aiYinPort?.let { transport ->
                Timber.i("aiYinPort,开始打印")

                // With no connected printer the default stays LABEL_PAPER, so a label-paper job
                // then sends no paper-type command, while a black-mark or continuous job always
                // does.
                var currentPaperType = PaperType.LABEL_PAPER
                PrinterConnectManager.getInstance().currentPrinter?.let { printDevice ->
                    transport.setPrinterModel(printDevice.printerType.simpleName)
                    currentPaperType = printDevice.status.paperType
                }
                Timber.i("currentPaperType:$currentPaperType,paperType:${printParameters.paperType}")
                if (currentPaperType != printParameters.paperType) {
                    // The port takes paper type as a code: label 0, black mark 1, continuous 2.
                    val paperType = when (printParameters.paperType) {
                        PaperType.LABEL_PAPER -> 0
                        PaperType.BLACK_FLAG_PAPER -> 1
                        PaperType.SERIAL_PAPER -> 2
                    }
                    // The cached status is updated first, so later pages of the same type skip the
                    // switch and the 300 ms wait.
                    PrinterConnectManager.getInstance().currentPrinter?.let {
                        it.status.paperType = printParameters.paperType
                    }
                    transport.setPaperType(paperType)
                    delay(300L)
                }
                transport.setDensity(PrinterDensity.Instance.deviceDensityByPrint)
                if (!printParameters.isLabelPosition) {
                    Timber.i("打印，打印图片的")
                    // 图片处理
                    val compressBitmap = prepareBitmap(printParameters, index) ?: return

                    Timber.i(
                        "打印,打印图片的:${index},${compressBitmap.width},${compressBitmap.height} ,paperType:${printParameters.paperType}${printParameters.filePath}"
                    )
                    transport.initPrinter()
                    transport.startPrint()
                    // Continuous paper never gets a leading feed. For other paper, startGap is
                    // truncated: 8.7 becomes feedDots(8), and 0.4 becomes 0 and sends no feed.
                    if (printParameters.paperType != PaperType.SERIAL_PAPER) {
                        Timber.i("预留左边距:${printParameters.printerInfo.startGap}")
                        if (printParameters.printerInfo.startGap.toInt() != 0) {
                            transport.feedDots(printParameters.printerInfo.startGap.toInt())
                        }
                    }
                    transport.printBitmap(compressBitmap, 0)
                    // Continuous paper advances by a fixed 80 dots after the image, or 210 in
                    // total on NS_Q1. Other paper types use formFeed instead.
                    if (printParameters.paperType == PaperType.SERIAL_PAPER) {
                        // 连续纸：打印后额外走纸
                        transport.feedDots(80)
                        PrinterConnectManager.getInstance().currentPrinter?.let { printDevice ->
                            if (printDevice.printerType == PrinterType.NS_Q1) {
                                transport.feedDots(130)
                            }
                        }
                    } else {
                        transport.formFeed()
                    }
                    transport.endPrint()
                } else {
                    // No image is decoded in this branch. Only the NS_Q1, NS_Q2 and NS_Q3 models
                    // get the extra 10-dot feed and form feed after locating.
                    Timber.i("打印，纸张定位的")
                    transport.initPrinter()
                    transport.startPrint()
                    transport.locateLabel()
                    PrinterConnectManager.getInstance().currentPrinter?.let {
                        if (it.printerType == PrinterType.NS_Q1 || it.printerType == PrinterType.NS_Q2 || it.printerType == PrinterType.NS_Q3) {
                            delay(10L)
                            transport.feedDots(10)
                            transport.formFeed()
                        }
                    }
                    transport.endPrint()
                }
            }
            // Runs after each completed page, including the label-location branch, which spaces
            // out consecutive jobs on the port.
            delay(2000L)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("printImg:$Unit")
        }
    }

    /**
     * Returns the binarized bitmap, or the original unscaled decode if grayAndBinary gives null.
     * It returns null on any exception, including a file that decodeFile cannot read: that returns
     * null, and bitmap.width then throws.
     */
    private fun prepareBitmap(printParameters: PrintParameters, index: Int): Bitmap? {
        try {
            val bitmap = BitmapFactory.decodeFile(printParameters.filePath[index])
            Timber.i(
                "handleBitmap:${printParameters.filePath},${bitmap.width},${bitmap.height}," + "${printParameters.labelInfo.printWidth},${printParameters.labelInfo.printHeight},${printParameters.labelChangeSize}"
            )
            val heightVariable = bitmap.height.toFloat()
            val widthVariable = bitmap.width.toFloat()
            // Ratio = (label size − printer gap) × labelChangeSize / bitmap size. For example,
            // label width 400, widthGap 16, labelChangeSize 1 and bitmap width 768 give 384 / 768
            // = 0.5.
            var widthRatio =
                (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize / widthVariable
            var heightRatio =
                (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize / heightVariable
            // Portrait images are not rotated below, so their height is scaled to the label width.
            // Landscape images are scaled width-to-width and then rotated, so in both cases the
            // label's width runs along the output's vertical axis. Square images are neither
            // swapped nor rotated.
            if (bitmap.width < bitmap.height && printParameters.paperType != PaperType.SERIAL_PAPER) {
                // 竖向图片：宽高比例互换
                widthRatio =
                    (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize / widthVariable
                heightRatio =
                    (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize / heightVariable
            }
            val matrix = Matrix()
            if (printParameters.paperType == PaperType.SERIAL_PAPER) {
                // Using heightRatio on both axes keeps the aspect ratio. Continuous images are
                // always rotated below, so the label height sets the printed extent across the
                // head.
                matrix.postScale(heightRatio, heightRatio) // 连续纸等比缩放
            } else {
                matrix.postScale(widthRatio, heightRatio) //长和宽放大缩小的比例
            }
            if ((bitmap.width > bitmap.height) || (printParameters.paperType == PaperType.SERIAL_PAPER)) {
                matrix.postRotate(90f)
            }
            // Scaling and rotation are applied in one pass, with filtering to smooth the resized
            // pixels.
            val bitmap1 = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )

            val compressBitmap = BitmapMatrixKt.grayAndBinary(
                bitmap1, if (printParameters.isQuickPrint) 160 else 160
            )

            // The compress folder is created on first use. The saved PNG is only logged and is not
            // used for printing.
            val path = applicationContext.cacheDir.toString() + File.separator + FolderInfo.PRINT_COMPRESS.folderName + File.separator
            if (!File(path).exists()) {
                File(path).mkdirs()
            }
            // The file name comes from the current millisecond, so two images prepared in the same
            // millisecond share a path and the later one overwrites the earlier.
            val file = File(
                path, FolderInfo.PRINT_COMPRESS.prefix + System.currentTimeMillis() + FolderInfo.PRINT_COMPRESS.suffix
            )
            // use closes the stream even when writing throws. If compressBitmap is null, nothing
            // is written to the file.
            FileOutputStream(file).use { fileOutputStream ->
                compressBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
            return if (compressBitmap != null) {
                Timber.i("返回handleBitmap,compressPic96,${file.path},${compressBitmap.width},${compressBitmap.height}")
                compressBitmap
            } else {
                Timber.i("返回handleBitmap,result")
                bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("handleBitmap:${Unit}")
            return null
        }
    }
}
