/*
 * Finishes a graffiti session: draws the graffiti pad into a PNG in the cache folder, adds that
 * file as a sticker, then hides the tools panel and the pad. The pad must already be laid out,
 * since a zero width or height yields no file.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.mvi.ext.gone
import kotlinx.coroutines.delay
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import java.io.FileOutputStream

suspend fun finishGraffiti(activity: LabelEditActivity) {
    val graffitiView = activity.binding.gdTabToolsGraffiti
    // If saving gives no file, nothing is added and the graffiti pad stays visible.
    val fileName = saveGraffitiBitmap(graffitiView) ?: return
    activity.showStickerView(fileName, ImageElementType.LOCAL_PATH, -1L, "type_graffiti")
    delay(100)
    val container = activity.binding.clTabToolsGraffiti
    activity.toggleToolsPanel(container, 350)
    graffitiView.gone()
}

/** 把涂鸦画板画成 PNG 存入涂鸦缓存目录，返回文件名；画板还没有尺寸时为 null */
private fun saveGraffitiBitmap(graffitiView: View): String? {
    if (graffitiView.width <= 0 || graffitiView.height <= 0) return null
    val bitmap = Bitmap.createBitmap(graffitiView.width, graffitiView.height, Bitmap.Config.ARGB_8888)
    graffitiView.draw(Canvas(bitmap))
    val dir = File(graffitiView.context.cacheDir, FolderInfo.GRAFFITI.folderName)
    if (!dir.exists()) dir.mkdirs()
    // The name is the folder's prefix, the current time in milliseconds and its suffix; only the
    // name is returned, because the directory is fixed by the folder info.
    val fileName = FolderInfo.GRAFFITI.prefix + System.currentTimeMillis() + FolderInfo.GRAFFITI.suffix
    FileOutputStream(File(dir, fileName)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    bitmap.recycle()
    return fileName
}
