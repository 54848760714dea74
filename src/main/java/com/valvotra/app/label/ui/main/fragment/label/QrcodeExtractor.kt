/*
 * Encodes the text held in the reference as a QR bitmap and writes it as a PNG under the cache
 * directory. It hands the result to the caller only through the deferred, which completes exactly
 * once: with the file name on success or null on any exception.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
import android.graphics.Bitmap
import android.graphics.Color
import com.valvotra.app.mvi.model.FolderInfo
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream

// Renders the QR code into the cache folder and reports the file name, or null on failure.
suspend fun LabelEditActivity.extractQrcode(
    qrcodeContext: Ref.ObjectRef<String>,
    deferred: CompletableDeferred<String?>
) {
    var bitmap: Bitmap? = null
    try {
        // The image is 250 by 250 pixels with a transparent background and error correction level
        // Q. A failure here also lands in the catch block.
        bitmap = ScanUtil.buildBitmap(
            qrcodeContext.element, HmsScanBase.QRCODE_SCAN_TYPE, 250, 250,
            HmsBuildBitmapOption.Creator()
                .setBitmapBackgroundColor(Color.TRANSPARENT)
                .setQRErrorCorrection(HmsBuildBitmapOption.ErrorCorrectionLevel.Q).create()
        )
        val dir = "${cacheDir}${File.separator}${FolderInfo.QRCODE.folderName}${File.separator}"
        // The folder is created on first use, including any missing parent directories.
        if (!File(dir).exists()) {
            File(dir).mkdirs()
        }
        // The millisecond timestamp keeps names distinct, unless two calls happen in the same
        // millisecond.
        val newName = "${FolderInfo.QRCODE.prefix}${System.currentTimeMillis()}${FolderInfo.QRCODE.suffix}"
        val file = File(dir, newName)
        val fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
        // Only the bare name is reported, so the caller must rebuild the folder path.
        deferred.complete(newName)
    } catch (e: Exception) {
        Timber.d("qrcodeCreate,error")
        deferred.complete(null)
    } finally {
        // Runs on both paths, so the bitmap's pixel memory is released even after a failure.
        bitmap?.recycle()
    }
}
