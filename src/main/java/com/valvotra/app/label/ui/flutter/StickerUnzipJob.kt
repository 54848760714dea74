/*
 * Unzips a downloaded sticker zip into a cache folder named from the sticker id. Each result the
 * unzip flow emits goes to DownloadUnzipCollector, which updates the shared success flag.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.ZipFileManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlin.jvm.internal.Ref

internal class StickerUnzipJob(
    private val activity: FlutterAiActivity,
    private val stickerPathData: Pair<Long, String>,
    private val file: File,
    private val downloadSuccess: Ref.BooleanRef
) {
    suspend fun run() {
        // 解压zip包
        val unzipDir =
            activity.cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + stickerPathData.first
        // collect suspends until the unzip flow finishes, so run returns only after the flag is
        // written.
        ZipFileManager.unzip(file.absolutePath, unzipDir).collect(DownloadUnzipCollector(unzipDir, downloadSuccess, file))
    }
}
