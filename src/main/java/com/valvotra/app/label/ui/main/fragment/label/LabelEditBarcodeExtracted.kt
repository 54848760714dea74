/*
 * Renders a barcode image for the editor and reports the saved file's name through a deferred. The
 * content is drawn with the HMS scan kit at a fixed height of 270 and a width chosen from its
 * length. For check-digit formats, the shared content reference is then rewritten with the extra
 * digit, or with Codabar start and stop characters, so the caller sees the final text. The bitmap
 * is written as a PNG into a barcode folder under the cache dir and recycled afterwards. Any
 * exception shows a toast and completes the deferred with null, so a waiting caller is released
 * either way.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.BarcodeUtils
import com.valvotra.app.mvi.utils.showToast
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber

internal fun LabelEditActivity.barcodeExtracted(
    type: BarcodeInfo,
    barcodeContext: Ref.ObjectRef<String>,
    deferred: CompletableDeferred<String?>
) {
    try {

        // Types without their own case are rendered as Code 128.
        val barcodeFormat: Int = when (type) {
            BarcodeInfo.EAN_13 -> HmsScanBase.EAN13_SCAN_TYPE
            BarcodeInfo.EAN_8 -> HmsScanBase.EAN8_SCAN_TYPE
            BarcodeInfo.UPC_A -> HmsScanBase.UPCCODE_A_SCAN_TYPE
            BarcodeInfo.UPC_E -> HmsScanBase.UPCCODE_E_SCAN_TYPE
            BarcodeInfo.CODA_BAR -> HmsScanBase.CODABAR_SCAN_TYPE
            BarcodeInfo.CODE_128 -> HmsScanBase.CODE128_SCAN_TYPE
            else -> HmsScanBase.CODE128_SCAN_TYPE
        }
        // 根据内容长度选择条形码图片宽度
        val scanResult = when {
            // Width steps: 18 or more characters give 1196, 13 to 17 give 1104, and 12 or fewer
            // give 920. For example, a 12-digit EAN-13 input renders 920 wide.
            barcodeContext.element.length >= 18 -> {
                1196f
            }

            barcodeContext.element.length > 12 -> {
                1104f
            }

            else -> {
                920f
            }
        }
        // The image is built from the content as passed in, before any digit is added below, so
        // the check-digit step changes only the text handed back through barcodeContext.
        val bitmap = ScanUtil.buildBitmap(
            barcodeContext.element,
            barcodeFormat,
            scanResult.toInt(),
            270, HmsBuildBitmapOption.Creator().setBitmapBackgroundColor(android.graphics.Color.TRANSPARENT)
                .create() // Custom configurations.
        )

        try {
            // A failure while computing a check digit is only logged; the content keeps its
            // previous value and the file is still written.
            try {
                when (type) {
                    BarcodeInfo.CODA_BAR -> {
                        // Codabar content that begins with a digit is wrapped in A characters, so
                        // 123 becomes A123A; content starting with anything else is left
                        // unchanged.
                        if (BarcodeUtils.startsWithDigit(barcodeContext.element)) {
                            barcodeContext.element = "A${barcodeContext.element}A"
                        }
                    }

                    BarcodeInfo.EAN_8 -> {
                        // The digit is appended to whatever content was given, so seven input
                        // digits become eight.
                        val checkDigit = BarcodeUtils.calculateEan8CheckDigit(barcodeContext.element)
                        barcodeContext.element = "${barcodeContext.element}$checkDigit"
                    }

                    BarcodeInfo.EAN_13 -> {
                        val checkDigit =
                            BarcodeUtils.calculateEan13CheckDigit(barcodeContext.element)
                        barcodeContext.element = "${barcodeContext.element}$checkDigit"
                    }

                    BarcodeInfo.UPC_A -> {
                        val checkDigit =
                            BarcodeUtils.calculateUpcaCheckDigit(barcodeContext.element)
                        barcodeContext.element = "${barcodeContext.element}$checkDigit"
                    }

                    BarcodeInfo.UPC_E -> {
                        val checkDigit =
                            BarcodeUtils.calculateUpceCheckDigit(barcodeContext.element)
                        barcodeContext.element = "${barcodeContext.element}$checkDigit"
                    }

                    else -> {
                        // 不需要处理其他条形码类型
                    }
                }

                Timber.d("barcodeContext:${barcodeContext.element.toString()}")
            } catch (e: Exception) {
                Timber.d("calculateCheckDigit,eeee:${e.message}")
            }

            // Define a temporary file path
            val tempDir =
                cacheDir.toString() + File.separator + FolderInfo.BARCODE.folderName + File.separator
            // Check barcodeDir
            if (!File(tempDir).exists()) {
                // mkdirs also creates any missing parent folders. Its result is not checked, so a
                // failure would show up when the stream is opened.
                File(tempDir).mkdirs()
            }
            // The name is the prefix, then the current time in milliseconds, then the suffix.
            val file = File(
                tempDir,
                "${FolderInfo.BARCODE.prefix}${System.currentTimeMillis()}${FolderInfo.BARCODE.suffix}"
            )

            // An exception from opening, compressing or flushing reaches the outer catch, which
            // completes the deferred with null.
            val out = FileOutputStream(file)
            // 将 Bitmap 压缩为 PNG，并写入文件输出流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

            out.flush()  // 确保数据完全写入
            out.close()  // 关闭输出流

            // Only the file name is returned, so the caller has to join it with the barcode folder
            // under the cache dir to find the file.
            deferred.complete(file.name)
        } finally {
            // Recycling in finally frees the bitmap whether or not the file was written.
            bitmap.recycle()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.d("barcodeExtracted,eeee:${Unit}")
        this@barcodeExtracted.showToast("条形码生成失败，请检查编码内容")

        // Completing with null releases any caller awaiting the deferred when generation fails.
        deferred.complete(null)
    }
}
