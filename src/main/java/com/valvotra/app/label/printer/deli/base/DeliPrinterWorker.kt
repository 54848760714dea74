/*
 * Runs label print jobs through WorkManager for printers driven by the port PrinterPortManager
 * exposes as q5Port. enqueuePrint packs PrintParameters as JSON into the work input and queues the
 * request in taskList. printImage, overriding BasePrintWorker, either feeds paper to the next gap
 * or prints one page built from the image at the given index. renderBitmap prepares that image by
 * scaling, rotating and passing it through grayAndBinary, and also saves the result as a PNG in
 * the app cache.
 */
package com.valvotra.app.label.printer.deli.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import kotlinx.coroutines.delay
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream

class DeliPrinterWorker(appContext: Context, workerParams: WorkerParameters) :
    BasePrintWorker(appContext, workerParams) {

    companion object {
        /**
         * taskList grows by one on every call. The first request is enqueued on its own. Later
         * ones wait in taskList; BasePrintWorker enqueues each when the one before it ends.
         */
        fun enqueuePrint(context: Context, params: PrintParameters) {
            Timber.d("Q20PrinterWorker,start:${taskList.size},${params.filePath}")
            // WorkManager input Data holds only simple values, so the parameters travel as a Gson
            // JSON string under the key PrintParameters; whatever decodes them must use that same
            // key and a matching class.
            val mJson = GsonBuilder().create().toJson(params)
            val data = workDataOf("PrintParameters" to mJson)
            // 构建当前任务的工作请求
            val request = OneTimeWorkRequestBuilder<DeliPrinterWorker>()
                .setInputData(data)
                .addTag(WORK_NAME)
                .build()
            taskList.add(request)
            // 构建任务链
            if (taskList.size == 1) {
                WorkManager.getInstance(context).enqueue(request)
            }
            Timber.d("开始任务,start,任务数taskCount，taskList:${taskList.size}")
        }
    }

    /**
     * Handles params.filePath[index]. Every exception is caught and logged, not rethrown; a null
     * q5Port skips printing but still waits 100 ms, while a null render returns at once and skips
     * that wait.
     */
    override suspend fun printImage(params: PrintParameters, index: Int) {
        try {
            val filePath = params.filePath
            val isLabelPosition = params.isLabelPosition
            val labelInfo = params.labelInfo
            Timber.d("执行打印任务,Q5PrinterWorker,printImg:$index,$filePath,$isLabelPosition,$labelInfo")
            val aiYinPort = PrinterPortManager.instanceLazy.q5Port
            if (aiYinPort != null) {
                Timber.d("aiYinPort,开始打印")
                // Starts as LABEL_PAPER and takes the connected printer's reported paperType when
                // there is one; here it only feeds the log line.
                var connProductType = PaperType.LABEL_PAPER
                val currentPrinterType =
                    PrinterConnectManager.instanceLazy.currentPrinter?.status?.paperType
                if (currentPrinterType != null) {
                    connProductType = currentPrinterType
                }
                val paperType = params.paperType
                Timber.d("currentPaperType:${connProductType},paperType:$paperType")
                // 定位
                if (params.isLabelPosition) {
                    // 定位
                    Timber.d("打印，纸张定位的")
                    // In positioning mode no image is printed; the port only feeds to the gap and
                    // its result is logged.
                    val feedGap = aiYinPort.feedToGap(500)
                    Timber.d("feedGap:${feedGap}")
                } else {
                    // 打印本地图片
                    Timber.d("打印，打印图片的")
                    // 处理要打印的bitmap
                    val clipBitmap: Bitmap =
                        renderBitmap(params, index) ?: return
                    val width = clipBitmap.width
                    val height = clipBitmap.height
                    val paperType = params.paperType
                    val filePath = params.filePath
                    Timber.d("打印,打印图片的:$index,$width,$height ,paperType:$paperType$filePath")

                    aiYinPort.setDensity(PrinterDensity.Instance.deviceDensityByPrint)
                    // Centres the image in a 480 * labelChangeSize wide area: with labelChangeSize
                    // 1 and a 400 px bitmap the offset is (480 - 400) / 2 = 40, and a bitmap wider
                    // than the area gives a negative offset.
                    val offsetX = (480 * params.labelChangeSize - clipBitmap.width) / 2
                    Timber.d("offsetX:${offsetX}")
                    aiYinPort.beginPage()
                    aiYinPort.drawBitmap(clipBitmap, offsetX.toInt(), 0, true, true)
                    aiYinPort.printCopies(params.printNum, 1)
                    aiYinPort.finishPrint()
                }
            }
            delay(100)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("printImg:$e")
        }
    }

    /**
     * Returns the printable bitmap for params.filePath[index], or null when anything throws, for
     * example when the file cannot be decoded.
     */
    private fun renderBitmap(params: PrintParameters, index: Int): Bitmap? {
        try {
            val origin = BitmapFactory.decodeFile(params.filePath.get(index))
            val bitmapWidth = origin.getWidth()
            val bitmapHeight = origin.getHeight()
            Timber.d("handleBitmap:${params.filePath},${bitmapWidth},${bitmapHeight},${params.labelChangeSize} ")
            // 计算出当前实际可打票据的宽度
            val labelWidth = (params.labelInfo.width - params.printerInfo.widthGap) * params.labelChangeSize
            var scaleWidth = labelWidth / bitmapWidth
            // 计算出当前实际可打票据的高度
            val labelHeight = (params.labelInfo.height - params.printerInfo.heightGap) * params.labelChangeSize
            var scaleHeight = labelHeight / bitmapHeight
            // When bitmap and label orientations differ, each axis is fitted to the other label
            // side because the image is turned 90 degrees after scaling: a 300 x 500 bitmap on a
            // 50 x 30 label has its width fitted to the label height.
            if (bitmapWidth < bitmapHeight && params.labelInfo.width > params.labelInfo.height) {
                scaleWidth = (params.labelInfo.height - params.printerInfo.heightGap) * params.labelChangeSize / bitmapWidth
                scaleHeight = (params.labelInfo.width - params.printerInfo.widthGap) * params.labelChangeSize / bitmapHeight
            } else if (bitmapWidth > bitmapHeight && params.labelInfo.width < params.labelInfo.height) {
                scaleWidth = (params.labelInfo.height - params.printerInfo.heightGap) * params.labelChangeSize / bitmapWidth
                scaleHeight = (params.labelInfo.width - params.printerInfo.widthGap) * params.labelChangeSize / bitmapHeight
            }

            Timber.d("scaleWidth:${scaleWidth}")
            val matrix = Matrix()
            // Serial paper applies scaleHeight on both axes, keeping the aspect ratio; other paper
            // types scale each axis on its own and may stretch the image.
            if (params.paperType == PaperType.SERIAL_PAPER) {
                matrix.postScale(scaleHeight, scaleHeight)
            } else {
                matrix.postScale(scaleWidth, scaleHeight)
            }
            if (bitmapWidth < bitmapHeight && params.labelInfo.width > params.labelInfo.height) {
                matrix.postRotate(90f)
            } else if (bitmapWidth > bitmapHeight && params.labelInfo.width < params.labelInfo.height) {
                matrix.postRotate(90f)
            }
            // LABEL_38_25 gets a further -90 degrees whenever the label is wider than tall: a
            // portrait bitmap ends at a net 0 degrees after the earlier +90, a landscape bitmap at
            // a net -90.
            if (params.labelInfo == LabelSizeInfo.LABEL_38_25) {
                if (bitmapWidth > bitmapHeight && params.labelInfo.width > params.labelInfo.height) {
                    matrix.postRotate(-90f)
                    Timber.d("matrix.postRotate3,-90")
                } else if (bitmapWidth < bitmapHeight && params.labelInfo.width > params.labelInfo.height) {
                    matrix.postRotate(-90f)
                    Timber.d("matrix.postRotate4,-90")
                }
            }
            val result = Bitmap.createBitmap(origin, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
            var compressPic96: Bitmap? = null
            // The grayAndBinary output is what gets saved and returned; if it is null the PNG file
            // is still created but left empty.
            compressPic96 = BitmapMatrixKt.grayAndBinary(result)
            // Each call writes a new file in the cache subfolder named prefix + current millis +
            // suffix; the folder is made on first use and nothing here deletes old files.
            val path_v = applicationContext.cacheDir.toString() + File.separator + FolderInfo.PRINT_COMPRESS.folderName + File.separator
            val file_v = File(path_v)
            if (!file_v.exists()) {
                file_v.mkdirs()
            }
            val imgFile = File(
                path_v,
                FolderInfo.PRINT_COMPRESS.prefix + System.currentTimeMillis() + FolderInfo.PRINT_COMPRESS.suffix
            )
            FileOutputStream(imgFile).use { fos ->
                compressPic96?.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }

            // The fallback is origin, the decoded file without scaling, rotation or the
            // grayAndBinary step.
            if (compressPic96 != null) {
                Timber.d("返回handleBitmap,compressPic96,${imgFile.path},${compressPic96.width},${compressPic96.height}")
                return compressPic96
            } else {
                Timber.d("返回handleBitmap,result")
                return origin
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("handleBitmap,e:$e")
        }
        return null
    }


}
