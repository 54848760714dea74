/*
 * Writes a bitmap into a file as PNG and wraps any exception in the returned Result.
 */
package com.valvotra.app.label.view.popup

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

// 私有函数，保存位图到文件（使用PNG格式，品质100）
internal suspend fun saveBitmapToFile(file: File, bitmap: Bitmap) = runCatching {
    FileOutputStream(file).use {
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) // 使用CompressFormat枚举并指定品质
        it.flush() // 确保所有数据都已写入磁盘
    }
}
