/*
 * Records the unzip result in the success flag shared with the download caller. A successful unzip
 * also deletes the downloaded zip from the cache, while a failed unzip leaves the zip in place.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.LabelFileUtils
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class DownloadUnzipCollector(
    private val unzipDir: String,
    private val downloadSuccess: Ref.BooleanRef,
    private val zipFile: File
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            Timber.d("合成，zip解压失败,$unzipDir")
            downloadSuccess.element  = false
        } else {
            Timber.d("合成，zip解压完毕,$unzipDir")
            downloadSuccess.element  = true
            // 删除缓存中的zip文件
            val deleteFile = File(zipFile.absolutePath)
            // The zip is deleted only after it has been unzipped, so the copy on disk is never the
            // only one that is lost.
            LabelFileUtils.deleteFileOrDirectory(deleteFile)
            downloadSuccess.element  = true
        }
    }
}
