/*
 * Downloads a font into the app cache and reports whether it was saved, using a local flag that
 * the download manager's success and failure callbacks set.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import timber.log.Timber

suspend fun TemplatePrintPopupWindow.downloadFont(
    it: Pair<String, String>
): Boolean {
    var downloadSuccess = false

    val path =
        context.cacheDir.toString() + File.separator + FolderInfo.FONT.folderName + File.separator + FolderInfo.FONT.prefix + it.first + FolderInfo.FONT.suffix

    DownloadManager.download(it.second, path, { file ->
        Timber.d("字体保存完毕," + file.absolutePath)
        downloadSuccess = true
    }, {
        Timber.d("字体保存失败," + it)
        downloadSuccess = false
    })

    // Stays false unless the success callback ran before download returned.
    return downloadSuccess
}
