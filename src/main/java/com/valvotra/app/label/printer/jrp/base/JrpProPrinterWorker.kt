/*
 * Turns a print request into a queued background job and, when that job runs, sends either a
 * gap-feed command or one processed image to the printer port. enqueuePrint stores PrintParameters
 * as JSON in the work input and appends the request to the shared taskList, which it enqueues
 * directly only when that list holds just the new request. printImage takes an index into the
 * parameters' file paths. For image prints it relies on handleBitmap, which decodes, scales, maybe
 * rotates, binarises and caches the image before it is drawn and printed. Errors in either method
 * are logged and not rethrown.
 */
package com.valvotra.app.label.printer.jrp.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay

/**
 * Worker for the printer reached through PrinterPortManager's q5Port; printImage overrides the
 * BasePrintWorker hook.
 */
class JrpProPrinterWorker(appContext: Context, workerParams: WorkerParameters) :
    BasePrintWorker(appContext, workerParams) {
    companion object {
        fun enqueuePrint(
            context: Context,
            parameters: PrintParameters
        ) {
            Timber.d("JrpProPrinterWorker,start:${taskList.size},${parameters.filePath}")
            val gson: Gson = GsonBuilder().create()
            // The whole PrintParameters object travels as one JSON string under the key
            // "PrintParameters", so the side that reads it must use that same key and type.
            val printParameters = gson.toJson(parameters)
            // The WORK_NAME tag lets WorkManager query or cancel every job built here by one tag.
            var printRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(JrpProPrinterWorker::class.java)
                .setInputData(
                    Data.Builder().put("PrintParameters", printParameters).build()
                )
                .addTag(WORK_NAME).build()

            // Added before the size check, so a list that was empty now has size 1 and this call
            // enqueues the request; if any earlier request is still listed, the size is 2 or more
            // and this one only waits.
            taskList.add(printRequest)
            var mWorkManager = WorkManager.getInstance(context)
            // The first request is enqueued on its own; later ones wait in taskList until
            // BasePrintWorker enqueues each when the one before it ends.
            if (taskList.size == 1) {
                mWorkManager.enqueue(printRequest)
            }
            Timber.d("开始任务,start,任务数taskCount，taskList:${taskList.size}")
        }
    }

    override suspend fun printImage(mPrintParameters: PrintParameters, index: Int) {
        try {
            Timber.d("执行打印任务,JrpProPrinterWorker,printImg:$index,printNum:${mPrintParameters.printNum},${mPrintParameters.filePath}," +
                    "${mPrintParameters.isLabelPosition},${mPrintParameters.labelInfo}")
            // A null port skips the whole block, so nothing prints and the method still waits 100
            // ms.
            var kNPrinter = PrinterPortManager.instanceLazy.q5Port
            kNPrinter?.run {
                Timber.d("aiYinPort,开始打印")
                var paperType = PaperType.LABEL_PAPER
                var currentPaperType = PrinterConnectManager.instanceLazy.currentPrinter?.status?.paperType
                    ?: paperType
                Timber.d("currentPaperType:$currentPaperType,paperType:${mPrintParameters.paperType}")
                if (mPrintParameters.isLabelPosition) {
                    Timber.d("打印，纸张定位的")
                    // Label-positioning mode prints nothing; it only feeds paper to the next gap,
                    // passing 500, and the result is just logged.
                    val feedGap = feedToGap(500)
                    Timber.d("feedGap:$feedGap")
                } else {
                    Timber.d("打印，打印图片的")
                    // Inside the inline run block this return leaves printImage itself, so when
                    // the image can't be prepared the 100 ms delay below is skipped too.
                    var bitmap = handleBitmap(mPrintParameters, index) ?: return

                    var width = bitmap.width
                    var height = bitmap.height
                    Timber.d("打印,打印图片的:$index,$width,$height ,paperType:${mPrintParameters.paperType}${mPrintParameters.filePath}")
                    // Density is set before beginPage so the page uses the device density
                    // currently chosen in PrinterDensity.
                    setDensity(PrinterDensity.Instance.deviceDensityByPrint)
                    beginPage()
                    // The prepared bitmap is placed at x 0, y 10 on the page.
                    drawBitmap(bitmap,
                        0,
                        10,
                        true,
                        true
                    )
                    // The copy count comes from printNum, and the page is built only once whatever
                    // that count is.
                    printCopies(mPrintParameters.printNum, 1)
                    finishPrint()

                }
            }
            // Runs after both the gap-feed and image paths, and also when no port exists.
            delay(100)
        } catch (e: Exception) {
            // Any failure talking to the printer is logged here, so printImage never throws to its
            // caller.
            e.printStackTrace()
            Timber.e("printImg:$e")
        }
    }

    private fun handleBitmap(mPrintParameters: PrintParameters, index: Int): Bitmap? {
        try {
            // decodeFile gives null for an unreadable file; the width access then throws and the
            // catch makes this method return null.
            var bitmap = BitmapFactory.decodeFile(mPrintParameters.filePath[index])
            val width = bitmap.width
            var height = bitmap.height
            val filePath = mPrintParameters.filePath
            val labelChangeSize = mPrintParameters.labelChangeSize
            Timber.d("handleBitmap:" + filePath +
                    "," + width + "," + height + "," + labelChangeSize + " ");
            // With a label width of 40, width gap of 2, labelChangeSize of 8 and a 304 px
            // wide image, scaleWidth is (40 - 2) * 8 / 304 = 1.0.
            var scaleWidth: Float =
                (mPrintParameters.labelInfo.width -
                        mPrintParameters.printerInfo.widthGap) * mPrintParameters.labelChangeSize / width
            var scaleHeight: Float =
                (mPrintParameters.labelInfo.height -
                        mPrintParameters.printerInfo.heightGap) * mPrintParameters.labelChangeSize / height
            // 竖向图片（非连续纸）按旋转后的方向计算缩放比例
            if (width < height &&
                mPrintParameters.paperType != PaperType.SERIAL_PAPER) {
                // Example: a 200 x 300 px image on a 40 x 30 label with gaps of 2 and
                // labelChangeSize 8 gets scaleWidth (30 - 2) * 8 / 200 = 1.12 and scaleHeight (40
                // - 2) * 8 / 300 ≈ 1.01.
                scaleWidth = (mPrintParameters.labelInfo.height -
                        mPrintParameters.printerInfo.heightGap) * mPrintParameters.labelChangeSize / width
                scaleHeight = (mPrintParameters.labelInfo.width -
                        mPrintParameters.printerInfo.widthGap) * mPrintParameters.labelChangeSize / height
            }
            Timber.d("scaleWidth:$scaleWidth")
            val matrix = Matrix()
            // Serial paper uses scaleHeight on both axes, keeping the aspect ratio: a 400 px tall
            // image, label height 50, heightGap 0, labelChangeSize 8 gives 1.0 each way.
            if (mPrintParameters.paperType == PaperType.SERIAL_PAPER) {
                matrix.postScale(scaleHeight, scaleHeight)
            } else {
                matrix.postScale(scaleWidth, scaleHeight)
            }
            // Landscape images and every serial-paper image turn 90 degrees; portrait images on
            // other paper keep their orientation. Since postRotate follows postScale, the scale
            // factors apply to the unrotated axes.
            if (width > height || mPrintParameters.paperType == PaperType.SERIAL_PAPER) {
                matrix.postRotate(90f)
            }
            // The matrix yields a scaled and rotated copy, with bilinear filtering on while
            // resampling.
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            var result: Bitmap? = null
            if (mPrintParameters.isQuickPrint) {
                result = BitmapMatrixKt.grayAndBinary(scaledBitmap)
            } else {
                result = BitmapMatrixKt.grayAndBinary(scaledBitmap)
            }
            // 将处理后的图片保存到缓存目录
            var folderPath = "${applicationContext.cacheDir}${File.separator}${FolderInfo.PRINT_COMPRESS.folderName}${File.separator}"
            // A failed mkdirs surfaces as an exception from FileOutputStream below, which the
            // catch turns into a null return.
            if (!File(folderPath).exists()) {
                File(folderPath).mkdirs()
            }

            // The name joins the folder's prefix, the current time in milliseconds and its suffix.
            val file = File(
                folderPath, FolderInfo.PRINT_COMPRESS.prefix +
                        System.currentTimeMillis() + FolderInfo.PRINT_COMPRESS.suffix
            )
            // The PNG written here is only a cached copy; the bitmap returned below is the
            // in-memory result, not read back from this file.
            FileOutputStream(file).use { fileOutputStream ->
                result?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
            // If grayAndBinary gave null, the decoded original, unscaled and unrotated, is
            // returned instead.
            if (result != null) {
                Timber.d("返回handleBitmap,compressPic96," + file.path + "," + result.width + "," + result.height)
                return result
            } else {
                Timber.d("返回handleBitmap,result")
                return bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("handleBitmap,e:$e")
        }
        // Reached only after an exception; printImage then returns without printing.
        return null
    }
}
