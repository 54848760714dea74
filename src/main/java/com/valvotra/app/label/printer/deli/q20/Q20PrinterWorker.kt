/*
 * Runs label print jobs on a Deli Q20 printer through WorkManager, one worker per request. The
 * start function turns the PrintParameters into JSON and stores it as the work input, then keeps
 * each request in the shared taskList. In printImage, a positioning request only feeds the paper
 * to the next gap. Any other request goes through handleBitmap, which scales and rotates the
 * bitmap to fit the label, converts it to black and white and saves a PNG copy in the cache. The
 * page is then centred, printed for the requested copy count, and followed by a short pause.
 */
package com.valvotra.app.label.printer.deli.q20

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
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay
import timber.log.Timber
import com.valvotra.app.label.printer.getInstanceLazy

/**
 * printImage takes the index of one entry in parameters.filePath, and handleBitmap decodes that
 * same entry.
 */
class Q20PrinterWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : BasePrintWorker(appContext, workerParams) {

  companion object {
    /**
     * The first request is enqueued alone; later ones wait in taskList and BasePrintWorker
     * enqueues each when the one before it ends, so the prints run one after another.
     */
    fun start(context: Context, parameters: PrintParameters) {
      Timber.d("Q20PrinterWorker,start:" + taskList.size + "," + parameters.filePath)
      // The whole PrintParameters object travels as one JSON string under the key
      // "PrintParameters", because work input data only holds simple values.
      val gs = GsonBuilder().create()
      val str = gs.toJson(parameters)
      val imageWorker = OneTimeWorkRequestBuilder<Q20PrinterWorker>().setInputData(
        workDataOf(
          "PrintParameters" to str
        )
      )
        .addTag(WORK_NAME)
        .build()
      taskList.add(imageWorker)
      // If earlier entries are still in the list, this request is only stored here and not
      // enqueued.
      if (taskList.size == 1) {
        WorkManager.getInstance(context).enqueue(imageWorker)
      }
      Timber.d("开始任务,start,任务数taskCount，taskList:" + taskList.size)
    }
  }


  /**
   * Returns the bitmap ready to print, or null when decoding or any later step throws.
   */
  private fun handleBitmap(parameters: PrintParameters, index: Int):Bitmap?{
    try {
      //根据路径获得图片并缩放，返回用于打印的bitmap
      val bitmap = BitmapFactory.decodeFile(parameters.filePath[index])
      val oldOptionsWidth = bitmap.width;
      val oldOptionsHeight = bitmap.height;
      Timber.d("handleBitmap:" + parameters.filePath + "," + oldOptionsWidth + "," + oldOptionsHeight + "," + parameters.labelChangeSize + " ")

      // 保存为自定义宽、高的标签
      // 将屏幕上标签框的像素点转换为 图片像素点
      var scaleWidth = (parameters.labelInfo.width  - parameters.printerInfo.widthGap) * parameters.labelChangeSize / oldOptionsWidth;
      var scaleHeight = (parameters.labelInfo.height  - parameters.printerInfo.heightGap) * parameters.labelChangeSize / oldOptionsHeight;
      // When the bitmap and the label have opposite orientations, the two target sizes swap. The
      // bitmap's width is then scaled to the label height, because the 90 degree rotation below
      // turns it into the printed height.
      if(oldOptionsWidth < oldOptionsHeight && parameters.labelInfo.width > parameters.labelInfo.height){
        scaleWidth = (parameters.labelInfo.height  - parameters.printerInfo.heightGap) * parameters.labelChangeSize / oldOptionsWidth;
        scaleHeight = (parameters.labelInfo.width  - parameters.printerInfo.widthGap) * parameters.labelChangeSize / oldOptionsHeight;
      }else if(oldOptionsWidth > oldOptionsHeight && parameters.labelInfo.width < parameters.labelInfo.height){
        scaleWidth = (parameters.labelInfo.height  - parameters.printerInfo.heightGap) * parameters.labelChangeSize / oldOptionsWidth;
        scaleHeight = (parameters.labelInfo.width  - parameters.printerInfo.widthGap) * parameters.labelChangeSize / oldOptionsHeight;
      }
      Timber.d("scaleWidth:" + scaleWidth);

      // 取得想要缩放的matrix参数
      val matrix = Matrix()
      // Serial paper is scaled evenly by the height factor so the aspect ratio is kept. Label
      // paper stretches each axis to fill the label.
      if(parameters.paperType ==PaperType.SERIAL_PAPER){
        matrix.postScale(scaleHeight, scaleHeight);
      }else{
        matrix.postScale(scaleWidth, scaleHeight)
      }
      // postRotate runs after the scale, so the scale above applies to the bitmap's own axes
      // before it is turned.
      if(oldOptionsWidth < oldOptionsHeight && parameters.labelInfo.width > parameters.labelInfo.height){
        matrix.postRotate(90f);
      }else if(oldOptionsWidth > oldOptionsHeight && parameters.labelInfo.width < parameters.labelInfo.height){
        matrix.postRotate(90f);
      }

      // For a landscape label, the net rotation is -90 for a landscape bitmap, and 0 for a
      // portrait one because it was already turned +90 above.
      if (parameters.labelInfo == LabelSizeInfo.LABEL_38_25) { // 标签为38*25时，再额外旋转-90度
        if (oldOptionsWidth > oldOptionsHeight && parameters.labelInfo.width > parameters.labelInfo.height) {
          matrix.postRotate(-90f)
          Timber.d("matrix.postRotate3,-90")
        } else if (oldOptionsWidth < oldOptionsHeight && parameters.labelInfo.width > parameters.labelInfo.height) {
          matrix.postRotate(-90f)
          Timber.d("matrix.postRotate4,-90")
        }
      }
      // The matrix is applied to the full source area, with filtering turned on for smoother
      // scaling.
      var result: Bitmap = Bitmap.createBitmap(
        bitmap, 0, 0, oldOptionsWidth, oldOptionsHeight, matrix, true
      )

      if (parameters.isQuickPrint) {
      }

      // 灰度化并二值化
      result = BitmapMatrixKt.grayAndBinary(result)
      val suffix = FolderInfo.PRINT_COMPRESS.suffix
      val prefix = FolderInfo.PRINT_COMPRESS.prefix
      val cachePath =
        applicationContext.cacheDir.toString() + File.separator + FolderInfo.PRINT_COMPRESS.folderName + File.separator
      if (!File(cachePath).exists()) {
        File(cachePath).mkdirs()
      }
      // The file name uses the current time in milliseconds, with the folder's prefix and suffix
      // around it.
      val file = File(cachePath, prefix + System.currentTimeMillis() + suffix)
      //写入文件
      FileOutputStream(file).use { out ->
        result?.compress(Bitmap.CompressFormat.PNG, 100, out)
        //compress函数作用是将Bitmap对象的压缩到指定的输出流中
        out.flush()
      }
      result?.let {
        Timber.d("返回handleBitmap,compressPic96,"+ file.path + "," + it.width + "," + it.height)
        return it
      }

      Timber.d("返回handleBitmap,result")
      return bitmap
    } catch (e: Exception) {
      Timber.e("handleBitmap,e:" + e.printStackTrace())
    }
    return null
  }

  override suspend fun printImage(parameters: PrintParameters, index: Int) {
    try {
      val filePath = parameters.filePath;
      val isLabelPosition = parameters.isLabelPosition;
      val labelInfo = parameters.labelInfo;
      Timber.d("执行打印任务,Q5PrinterWorker,printImg:" + index + ","+ filePath + "," +isLabelPosition + "," + labelInfo)
      // If this port is null, nothing prints, but the pause below still runs.
      val aYport = PrinterPortManager.getInstanceLazy().q5Port;
      aYport?.let { port ->
        Timber.d("aiYinPort,开始打印");
        var currentPaperType = PaperType.LABEL_PAPER // 打印机返回的当前选定纸张类型
        // The status paper type is only logged. The printing steps below use parameters.paperType.
        PrinterConnectManager.getInstanceLazy().currentPrinter?.status?.let {
          currentPaperType = it.paperType
        }
        val paperType = parameters.paperType  // 打印做出的的当前选定纸张类型
        Timber.d("currentPaperType:"+currentPaperType + ",paperType:" + paperType)
        if (parameters.isLabelPosition) { // 纸张定位时只走纸
          Timber.d("打印，纸张定位的")
          // Feeds the paper to the next gap to find the label position. The 500 is passed through
          // as given.
          val feedGap = port.feedToGap(500) // 走纸
          Timber.d("feedGap:" + feedGap)
        } else { // 否则打印图片
          Timber.d("打印，打印图片的")
          // If handleBitmap fails, this returns at once and skips the pause that normally follows
          // a print.
          val bitmap: Bitmap = handleBitmap(parameters, index)?:return;
          val imageWidth = bitmap.width
          val imageHeight = bitmap.height
          Timber.d("打印,打印图片的:" +index + "," + imageWidth + "," + imageHeight + " " + ",paperType:" + parameters.paperType + parameters.filePath )
          port.setDensity(PrinterDensity.Instance.deviceDensityByPrint)
          // Centres the image on a page 480 * labelChangeSize pixels wide. For example,
          // labelChangeSize 1 and a width of 400 give (480-400)/2 = 40. A bitmap wider than the
          // page gives a negative offset.
          val offsetX = ( 480F *  parameters.labelChangeSize - bitmap.width ) / 2F
          Timber.d("offsetX:" + offsetX)
          //将图片水平居中于标签
          port.beginPage();
          port.drawBitmap(bitmap, offsetX.toInt(), 0, true, true)
          port.printCopies((parameters.printNum), 0x01)
          port.finishPrint()
        }

      }
      // 两次打印之间稍作等待
      delay(100)
    } catch (e: Exception) {
      // Errors are only logged and not thrown again, so the work does not fail for them.
      Timber.e("printImg:" + e.printStackTrace())
    }
  }
}
