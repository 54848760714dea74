/*
 * Queues print jobs through WorkManager one at a time and, for each image of a job, turns an image
 * file into a scaled, rotated, gray-and-binary bitmap that it sends to the YxESCPrinter singleton.
 * enqueue serializes PrintParameters to JSON, appends the request to taskList, which it shares
 * with BasePrintWorker, and starts it at once only when it is the sole pending entry. printImage
 * overrides the BasePrintWorker hook and receives a position into filePath. It either requests
 * printer status for label positioning, or calls prepareBitmap, sets the density, sends the bitmap
 * and then prints the page.
 */
package com.valvotra.app.label.printer.yxwl.base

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
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay
import timber.log.Timber
import com.valvotra.app.label.printer.getInstanceLazy

class YxPrinterWorker(appContext: Context, workerParams: WorkerParameters) :
    BasePrintWorker(appContext, workerParams) {

    companion object {
        /**
         * The JSON is stored under the key "PrintParameters", and the request is tagged with
         * WORK_NAME, so the worker side must read the same key.
         */
        fun enqueue(context: Context, parameters: PrintParameters) {
            Timber.i("YxPrinterWorker,start:" + taskList.size + "," + parameters.filePath)

            //  使用taskList，把所有任务，添加到一个链表中
            var gson: Gson = GsonBuilder().create();
            var requestPrintParameters = gson.toJson(parameters)
            var paramsRequest = OneTimeWorkRequestBuilder<YxPrinterWorker>()
                .setInputData(
                    workDataOf(
                        Pair("PrintParameters", requestPrintParameters)
                    )
                ).addTag(WORK_NAME)
                .build()

            // The request is added before the size check, so a size of 1 means that no other
            // request is pending ahead of this one.
            taskList.add(paramsRequest)

            // A single pending request is enqueued on its own; otherwise it waits in taskList
            // until BasePrintWorker enqueues it when the one before it ends.
            if (taskList.size == 1) {
                //  第一次，或者执行到开始执行第一个任务，直接执行
                WorkManager.getInstance(context).enqueue(paramsRequest)
            }

            Timber.i("开始任务,start,任务数taskCount，taskList:" + taskList.size)
        }
    }

    /**
     * Returns null on any exception. For example, a missing file makes decodeFile return null,
     * reading width then throws, and the catch turns that into null.
     */
    private fun prepareBitmap(printParameters: PrintParameters,position: Int): Bitmap? {
        /**
         * 图片文件处理
         */
        try {
            var fileName = printParameters.filePath[position]
            val bitmap = BitmapFactory.decodeFile(fileName)

            //图片文件的宽高
            var originWidth = bitmap.width
            var originHeight = bitmap.height
            Timber.i(
                "handleBitmap:" + printParameters.filePath + "," + originWidth + "," + originHeight + "," +
                        printParameters.labelChangeSize + " "
            )

            // The target size is the label side minus the printer gap, times labelChangeSize, over
            // the source pixels. For example, with width 40, widthGap 2, labelChangeSize 8 and a
            // 608 px wide image, (40-2)*8/608 gives 0.5.
            var scaleWidth =
                (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize / originWidth
            var scaleHeight =
                (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize / originHeight

            // For LABEL_30_15, the targets are swapped for a portrait image unless the paper is
            // serial. For other labels, they are swapped only when the image and label
            // orientations differ, so a square image never swaps.
            if (printParameters.labelInfo == LabelSizeInfo.LABEL_30_15) {
                //           图片是竖向 标签是横向 旋转
                if ((originWidth < originHeight && printParameters.paperType != PaperType.SERIAL_PAPER)) {
                    Timber.i("handleBitmap 1")
                    scaleWidth =
                        (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize / originWidth
                    scaleHeight =
                        (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize / originHeight
                }
            } else {
                //           图片是竖向 标签是横向 旋转
                if ((originWidth < originHeight) && printParameters.labelInfo.width > printParameters.labelInfo.height) {
                    Timber.i("handleBitmap 2")
                    scaleWidth =
                        (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize / originWidth
                    scaleHeight =
                        (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize / originHeight
                    //           图片是横向 标签是竖向 旋转
                } else if (originWidth > originHeight && printParameters.labelInfo.width < printParameters.labelInfo.height) {
                    scaleWidth =
                        (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize / originWidth
                    scaleHeight =
                        (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize / originHeight
                    Timber.i("handleBitmap 3")
                }
            }

            Timber.i("scaleWidth:" + scaleWidth)
            //配置缩放比例
            val matrix = Matrix()
            // Serial paper uses scaleHeight on both axes, which keeps the image's aspect ratio.
            if (printParameters.paperType == PaperType.SERIAL_PAPER) {
                matrix.postScale(scaleHeight, scaleHeight)
                Timber.i("handleBitmap 4")
            } else {
                matrix.postScale(scaleWidth, scaleHeight)
                Timber.i("handleBitmap 5")
            }

            // On LABEL_30_15, serial paper is always rotated 90°. Other paper is rotated only when
            // the image is wider than tall, so a square image is neither swapped nor rotated.
            if (printParameters.labelInfo == LabelSizeInfo.LABEL_30_15) {
                if ((originWidth <= originHeight) && (printParameters.paperType != PaperType.SERIAL_PAPER)) {
                    Timber.i("handleBitmap 7")
                } else {
                    matrix.postRotate(90f)
                    Timber.i("handleBitmap 6")
                }
//                大小异向执行旋转
            } else {
                //           图片是竖向 标签是横向 旋转
                if ((originWidth < originHeight) && printParameters.labelInfo.width > printParameters.labelInfo.height) {
                    matrix.postRotate(90f)
                    Timber.i("handleBitmap 8")
                } else if (originWidth > originHeight && printParameters.labelInfo.width < printParameters.labelInfo.height) {
                    matrix.postRotate(90f)
                    Timber.i("handleBitmap 9")
                }

            }

            // This runs after the steps above. On a landscape LABEL_38_25, a portrait image gets
            // +90 and then -90, which is no net turn, while a landscape image gets a net -90.
            if (printParameters.labelInfo == LabelSizeInfo.LABEL_38_25) {
                if (originWidth > originHeight && printParameters.labelInfo.width > printParameters.labelInfo.height) {
                    matrix.postRotate(-90f)
                    Timber.i("handleBitmap 10")
                } else if ((originWidth < originHeight)
                    && printParameters.labelInfo.width > printParameters.labelInfo.height
                ) {
                    matrix.postRotate(-90f)
                    Timber.i("handleBitmap 11")
                }
            }

            // Filtering is on, and the matrix is applied to the whole source, so the output size
            // is the scaled and rotated bounds.
            val zoomImage = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                originWidth,
                originHeight,
                matrix,
                true
            )

            //灰度和二值化处理
            val compressPic96 = BitmapMatrixKt.grayAndBinary(zoomImage)

            // Each call writes a new cache file named with the current millisecond time. The file
            // is only logged, and the bitmap itself is what gets returned.
            val printDir = File(
                applicationContext.cacheDir.toString() + File.separator +
                        FolderInfo.PRINT_COMPRESS.folderName + File.separator
            )
            if (!printDir.exists()) {
                printDir.mkdirs()
            }

            //生成缓存文件
            var printFile = File(
                printDir, FolderInfo.PRINT_COMPRESS.prefix +
                        System.currentTimeMillis() + FolderInfo.PRINT_COMPRESS.suffix
            )


            // use closes the stream even if compress throws. If grayAndBinary returned null, an
            // empty file is left behind.
            FileOutputStream(printFile).use { out ->
                compressPic96?.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }

            // When grayAndBinary yields null, the decoded original is returned without scaling or
            // rotation.
            if (compressPic96 != null) {
                Timber.i(
                    "返回handleBitmap,compressPic96," + printFile.path + "," + compressPic96.width + "," + compressPic96.height
                )

                return compressPic96
            } else {
                Timber.i("返回handleBitmap,result")

                return bitmap
            }
        } catch (e: Exception) {
            // The null returned here makes printImage skip the page without printing.
            Timber.d("handleBitmap,e:" + e.printStackTrace())
            return null
        }

    }

    override suspend fun printImage(printParameters: PrintParameters, position: Int) {
        try {
            val printNum = printParameters.printNum
            val filePath = printParameters.filePath
            val labelPosition = printParameters.isLabelPosition
            val labelInfo = printParameters.labelInfo

            Timber.i(
                "执行打印任务,JrpProPrinterWorker,printImg:${position},printNum:${printNum},$filePath,$labelPosition,$labelInfo"
            )

            Timber.i("aiYinPort,开始打印")

            // The paper type sent to printPage comes from the connected printer's status, with
            // LABEL_PAPER when no printer is connected. printParameters.paperType is only logged
            // here, though prepareBitmap uses it.
            var currentPaperType = PaperType.LABEL_PAPER

            var currentPrinter = PrinterConnectManager.getInstanceLazy().currentPrinter

            if (currentPrinter != null) {
                currentPaperType = currentPrinter.status.paperType
            }

            val paperType = printParameters?.paperType

            Timber.i("currentPaperType:" + currentPaperType + ",paperType:" + paperType)

            // A label-positioning job sends only a status request and prints no image.
            if(printParameters.isLabelPosition){
                Timber.i("打印，纸张定位的")

                YxESCPrinter.instance.requestStatus()
            }else{
                Timber.i("打印，打印图片的")

                var compressPic96 = prepareBitmap(printParameters ,position)

                if (compressPic96 == null){
                    // Returning here also skips the 100 ms pause at the end.
                    return
                }

                val width: Int = compressPic96!!.getWidth()
                val compressPic96Height: Int = compressPic96!!.getHeight()

                Timber.i("打印,打印图片的:" + position + "," + width + "," + compressPic96Height + " printNum:" + printNum + ",paperType:" + paperType + filePath
                )

                // The density is set again before every image, so a change to deviceDensityByPrint
                // takes effect on the next page.
                YxESCPrinter.instance.setDensity(PrinterDensity.Instance.deviceDensityByPrint)

                delay(10)


                // toInt truncates the result. For example, a startGap of 1.5 with a
                // labelChangeSize of 8 gives 12.
                var printOffset: Int = ((printParameters.printerInfo.startGap) * printParameters.labelChangeSize).toInt()

                YxESCPrinter.instance.printBitmap(compressPic96)

                // The second argument is true only for BLACK_FLAG_PAPER or LABEL_PAPER. The last
                // two flags mark the first and last file. For example, with 3 files, position 2 is
                // last, and a null list counts as size 1.
                YxESCPrinter.instance.printPage(
                    printNum,
                    currentPaperType == PaperType.BLACK_FLAG_PAPER || currentPaperType == PaperType.LABEL_PAPER,
                    printOffset,
                    position == 0, position == ((printParameters?.filePath?.size ?: 1) - 1)
                )
            }

            // Every job that reaches this line pauses 100 ms before returning.
            delay(100)

        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so the caller sees a normal return whether or
            // not the page printed.
            Timber.d("printImg:" + e.printStackTrace())
        }
    }


}
