/*
 * Downloads a sticker zip into a temporary cache folder, named after the sticker's numeric id,
 * from the URL in the pair's second element. A save handler unzips the file, and an error handler
 * records any failure. Both write one shared BooleanRef, which download then returns.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class StickerDownloader(
    private val activity: FlutterAiActivity,
    private val stickerPathData: Pair<Long, String>
) {
    suspend fun download(scope: CoroutineScope): Boolean {
        // Starts false, so it stays false unless a handler sets it. For id 42 the zip path is
        // cacheDir/<folder>/<prefix>42<suffix>.
        var downloadSuccess = Ref.BooleanRef()
        // 1、通过下载链接，下载贴纸zip文件
        // 贴纸zip文件的保存路径
        val zipPath = activity.cacheDir.toString() + File.separator +
                FolderInfo.TEMP_ZIP.folderName + File.separator + FolderInfo.TEMP_ZIP.prefix +
                stickerPathData.first + FolderInfo.TEMP_ZIP.suffix
        // 创建 Handler 实例
        val saveHandler = StickerSaveHandler(scope, activity, stickerPathData, downloadSuccess)
        // 创建 Handler 实例
        val errorHandler = DownloadErrorHandler(downloadSuccess)
        // 下载
        DownloadManager.download(
            stickerPathData.second,
            zipPath,
            saveHandler::handle,
            errorHandler::handle
        )
        // Holds whatever the handlers wrote during the download call.
        return downloadSuccess.element
    }
}
