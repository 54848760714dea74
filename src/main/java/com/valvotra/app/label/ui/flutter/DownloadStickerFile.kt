package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.LabelFileUtils
import com.valvotra.app.label.utils.ZipFileManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Downloads the zip at data.second and unpacks it into a directory named by data.first.
 * downloadSuccess is written only from the callbacks, and the unzip result arrives in a coroutine
 * launched on this scope.
 */
suspend fun CoroutineScope.downloadStickerFile(
    data: Pair<Long, String>,
    activity: FlutterAiActivity,
): Boolean {
    var downloadSuccess = false
    var unzipJob: Job? = null
    // There is one temp zip per id. For example, id 42 gives cacheDir/<TEMP_ZIP
    // folder>/<prefix>42<suffix>.
    val path = "${activity.cacheDir}${File.separator}${FolderInfo.TEMP_ZIP.folderName}${File.separator}${FolderInfo.TEMP_ZIP.prefix}${data.first}${FolderInfo.TEMP_ZIP.suffix}"
    DownloadManager.download(
        url = data.second,
        saveFile = path,
        onSuccess = { downloadFile ->
            Timber.d("贴纸包保存完毕,${downloadFile.absolutePath}")
            unzipJob = launch {
                // The unpack target is keyed by the same id as the zip.
                val stickerPath = "${activity.cacheDir}${File.separator}${FolderInfo.STICKER.folderName}${File.separator}${FolderInfo.STICKER.prefix}${data.first}"
                ZipFileManager.unzip(downloadFile.absolutePath, stickerPath).collect { success ->
                    handleStickerUnzipResult(success, stickerPath, downloadFile) { downloadSuccess = it }
                }
            }
        },
        onFailure = { progress ->
            Timber.d("字体保存失败,${progress}")
            downloadSuccess = false
        }
    )

    unzipJob?.join()
    return downloadSuccess
}

private suspend fun handleStickerUnzipResult(
    success: Boolean,
    stickerPath: String,
    zip: File,
    onDownloadSuccess: (Boolean) -> Unit
) {
    // On failure the downloaded zip is kept, since only the success branch deletes it.
    if (!success) {
        Timber.d("zip解压失败," + stickerPath)
        onDownloadSuccess(false)
    } else {
        Timber.d("zip解压完毕,${stickerPath}")
        onDownloadSuccess(true)
        // the downloaded zip is no longer needed once unpacked
        LabelFileUtils.deleteFileOrDirectory(File(zip.absolutePath))
        onDownloadSuccess(true)
    }
}
