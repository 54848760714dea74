/*
 * Runs one print job for the q5 printer port as a WorkManager worker. The companion start
 * serializes PrintParameters to JSON, stores it as the request's input data and adds the request
 * to the shared BasePrintWorker.taskList. printImage, an override of BasePrintWorker, either calls
 * feedToGap on the port or prints an image. To print an image, it runs it through handleBitmap and
 * sends the result to the port, centered horizontally. handleBitmap decodes the image file, scales
 * and rotates it to the label size minus the printer gaps, binarizes it and saves a PNG copy in
 * the cache.
 */
package com.valvotra.app.label.printer.jrp.q5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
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
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getInstanceLazy
import com.valvotra.app.label.printer.getCurrentPrinter

class Q5PrinterWorker(appContext: Context, workerParams: WorkerParameters) :
  BasePrintWorker(appContext, workerParams) {

  /**
   * Returns the processed image for filePath[i], or null if any step throws. A file that fails to
   * decode makes bitmap.width throw, so that case also returns null.
   */
  private fun handleBitmap(
    printParameters: PrintParameters,
    i: Int,
    rfidModel: String
  ): Bitmap? {
    return try {
      val result: Bitmap
      val bitmap = BitmapFactory.decodeFile(printParameters.filePath[i])
      val width = bitmap.width
      val height = bitmap.height
      Timber.a("handleBitmap:${printParameters.filePath},$width,${height},${printParameters.labelChangeSize} ")
      // Each scale is the usable label length over the image length. For example, a label width of
      // 40, a widthGap of 2, a labelChangeSize of 8 and an image width of 304 give (40-2)*8/304 =
      // 1.0.
      var scaleWidth =
        (printParameters.labelInfo.width - printParameters.printerInfo.widthGap) * printParameters.labelChangeSize/ width.toFloat()
      var scaleHeight = (printParameters.labelInfo.height - printParameters.printerInfo.heightGap) * printParameters.labelChangeSize/ height.toFloat()

      // When the image and the label differ in orientation, the axes swap. A 200x300 image on a
      // 50x30 label has its width scaled against the label height and its height against the label
      // width, so it fits once turned 90 degrees below.
      if (width < height && printParameters!!.labelInfo.width > printParameters!!.labelInfo.height) {
        scaleWidth =
          (printParameters!!.labelInfo.height - printParameters!!.printerInfo.heightGap) * printParameters!!.labelChangeSize/ width.toFloat()

        scaleHeight= (printParameters!!.labelInfo.width- printParameters!!.printerInfo.widthGap) * printParameters!!.labelChangeSize/ height.toFloat()
      } else if (width > height && printParameters!!.labelInfo.width < printParameters!!.labelInfo.height) {

        scaleWidth = (printParameters!!.labelInfo.height - printParameters!!.printerInfo.heightGap) * printParameters!!.labelChangeSize/ width.toFloat()
        scaleHeight= (printParameters!!.labelInfo.width- printParameters!!.printerInfo.widthGap) * printParameters!!.labelChangeSize/ height.toFloat()
      }

      Timber.a("scaleWidth:${scaleWidth}")
      val matrix = Matrix()
      // Serial paper uses scaleHeight on both axes, which keeps the image's aspect ratio. Other
      // paper types stretch each axis on its own.
      if (printParameters!!.paperType == PaperType.SERIAL_PAPER) {
        matrix.postScale(scaleHeight, scaleHeight)
      } else {
        matrix.postScale(scaleWidth, scaleHeight)
      }
      //打印图片宽，图片高的，标签宽，标签高 , 旋转90度 1开2竖，1竖2开
      if (width < height && printParameters!!.labelInfo.width > printParameters!!.labelInfo.height) {
        matrix.postRotate(90f)
        Timber.a("matrix.postRotate1,90")

      } else if (width > height && printParameters!!.labelInfo.width < printParameters!!.labelInfo.height) {
        matrix.postRotate(90f)
        Timber.a("matrix.postRotate2,90")
      }
      // For this label size, a landscape image on a landscape label is turned -90 degrees. A
      // portrait image on a landscape label is turned +90 above and then -90 here, so its net
      // rotation is zero while its scales stay swapped.
      if (printParameters.labelInfo == LabelSizeInfo.LABEL_38_25) {
        if (width > height && printParameters!!.labelInfo.width > printParameters!!.labelInfo.height) {
          matrix.postRotate(-90f)
          Timber.a("matrix.postRotate3,-90")


        } else if (width < height && printParameters!!.labelInfo.width > printParameters!!.labelInfo.height) {
          matrix.postRotate(-90f)
          Timber.a("matrix.postRotate4,-90")
        }
      }

      // createBitmap maps the source through the matrix and sizes the result to the transformed
      // bounds, so a rotated image comes out with its width and height exchanged. Filtering is on.
      val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
      var compressPic = newBitmap
      if (printParameters!!.isQuickPrint) {
      }
      // rfidModel comes from the connected printer's status, or is empty when no printer is
      // current.
      compressPic = BitmapMatrixKt.grayAndBinary(newBitmap, rfidModel = rfidModel)
      val file: File
      val fos: FileOutputStream
      val folderDir =
        applicationContext.cacheDir.toString() + File.separator + FolderInfo.PRINT_COMPRESS.folderName + File.separator
      if (!File(folderDir).exists()) {
        File(folderDir).mkdirs()
      }
      // Each saved copy is named from the prefix, the current time in milliseconds and the suffix.
      file = File(folderDir, FolderInfo.PRINT_COMPRESS.prefix +
              System.currentTimeMillis() + FolderInfo.PRINT_COMPRESS.suffix)

      fos = FileOutputStream(file)
      // The stream is closed even if compress throws. That exception then reaches the outer catch
      // and the method returns null.
      try {
        compressPic?.compress(Bitmap.CompressFormat.PNG, 100, fos)

        fos.flush()
      } finally {
        fos.close()
      }
      // A non-null binarized image is returned. Otherwise the method falls back to the decoded,
      // unscaled original.
      if (compressPic != null) {
        Timber.a("返回handleBitmap,compressPic96,${file.path},${compressPic.width},${compressPic.height}")
        result = compressPic
        return compressPic
      } else {
        Timber.a("返回handleBitmap,result")
      }
      result = bitmap
      result
    } catch (e: Exception) {
      Timber.d("handleBitmap,e:${e.printStackTrace()}")
      null
    }

  }

  /**
   * The paper type and rfidModel default to label paper and an empty model when no printer is
   * connected. When q5Port is null, nothing is sent and only the 100 ms delay runs.
   */
  override suspend fun printImage(printParameters: PrintParameters, printImg: Int) {
    try {
      Timber.a("执行打印任务,Q5PrinterWorker," +
              "printImg:${printImg},printNum:${printParameters.printNum},${printParameters.filePath},${printParameters.isLabelPosition},${printParameters.labelInfo}")

      val aiYinPort = PrinterPortManager.instance.q5Port
      if (aiYinPort != null) {
        Timber.a("aiYinPort,开始打印")
        var currentPaperType = PaperType.LABEL_PAPER
        var rfidModel = ""
        val printer = PrinterConnectManager.getInstanceLazy().getCurrentPrinter()
        if (printer != null) {
          currentPaperType = printer.status.paperType
          rfidModel = printer.status.rfidModel
        }
        Timber.a(
          "currentPaperType:${currentPaperType},paperType:${printParameters!!.paperType}"
        )
        // Positioning jobs send no image and only ask the port to feed, with an argument of 500.
        if (printParameters.isLabelPosition) {
          Timber.a("打印，纸张定位的")
          val feedGap = aiYinPort!!.feedToGap(500)
          Timber.a("feedGap:${feedGap}")
        } else {
          Timber.a("打印，打印图片的")
          val androidBitmap =
            handleBitmap(printParameters, printImg,rfidModel)
          if (androidBitmap != null) {
            Timber.a("打印,打印图片的:${printImg},${androidBitmap.width},${androidBitmap.height} ,paperType:${printParameters.paperType}${printParameters.filePath}")
            aiYinPort?.setDensity(
              PrinterDensity.Instance.deviceDensityByPrint
            )
            // center the image on a 480-dot line scaled to the label
            var offsetX = 480 * printParameters.labelChangeSize
            // For example, with a labelChangeSize of 1 and a 400-dot-wide image, the offset is
            // (480-400)/2 = 40.
            offsetX = (offsetX - androidBitmap.width) / 2.toFloat()
            Timber.a("offsetX:${offsetX}")
            aiYinPort?.beginPage()
            aiYinPort?.drawBitmap(
              androidBitmap,
              offsetX.toInt(),
              0,
              true,
              true
            )
            aiYinPort?.printCopies(printParameters.printNum, 1)
            aiYinPort?.finishPrint()
          } else {
            // A failed handleBitmap ends the job here, which also skips the delay below.
            return
          }
        }
      }
      delay(100)
    } catch (e: Exception) {
      Timber.d("printImg:${e.printStackTrace()}")
      // Cancellation is rethrown so the coroutine stops. All other exceptions are logged and
      // swallowed, so the job ends normally.
      if (e is CancellationException) throw e
    }

  }

  companion object {

    /**
     * Must be called once per job. Each call adds exactly one request to the shared taskList.
     */
    fun start(
      context:Context,
      parameters: PrintParameters
    ){
      Timber.a("Q5PrinterWorker,start:${BasePrintWorker.taskList.size},${parameters.filePath}")
      val gson = GsonBuilder().create()
      val data = gson.toJson(parameters)
      // The worker's input is stored as one JSON string under the key PrintParameters. Data
      // rejects contents over WorkManager's 10 KB limit, so very long file lists can make build
      // throw.
      val pair = "PrintParameters" to data
      val printWork = OneTimeWorkRequest.Builder(Q5PrinterWorker::class.java)
        .setInputData(
          Data.Builder().putAll(mapOf(pair)).build()
        )
        .addTag(BasePrintWorker.WORK_NAME)
        .build()
      // The request is added before the size check, so a size of 1 means no other job was waiting.
      BasePrintWorker.taskList.add(printWork)
      // The first queued task is enqueued alone. Later ones wait in taskList until
      // BasePrintWorker enqueues each when the one before it ends, so jobs print in order.
      if (BasePrintWorker.taskList.size == 1) {
        WorkManager.getInstance(context)
          .enqueue(printWork)
      }
      Timber.a("开始任务,start,任务数taskCount，taskList:${BasePrintWorker.taskList.size}")
    }


  }
}
