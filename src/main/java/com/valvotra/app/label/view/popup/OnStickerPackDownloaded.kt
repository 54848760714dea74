/*
 * Handles a finished sticker-pack download by launching a coroutine in the given scope, which
 * unzips the archive into a cache folder named from the pack id and then reports the outcome
 * through setSuccess.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.utils.LabelFileUtils
import com.valvotra.app.label.utils.ZipFileManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

fun TemplatePrintPopupWindow.onStickerPackDownloaded(
    scope: CoroutineScope,
    it: Pair<Long, String>, file: File, setSuccess: (Boolean) -> Unit
) {
    Timber.d("贴纸包保存完毕," + file.absolutePath)

    // This call returns no result; the outcome reaches the caller only later, through setSuccess.
    scope.launch {
        val path =
            context.cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + it.first
        // setSuccess runs once for each value the unzip flow emits.
        ZipFileManager.unzip(file.absolutePath, path).collect { isued ->
            if (!isued) {
                Timber.d("zip解压失败," + path)
                setSuccess(false)
            } else {
                Timber.d("zip解压完毕," + path)

                // the downloaded archive is removed once it has been extracted
                LabelFileUtils.deleteFileOrDirectory(File(file.absolutePath))

                setSuccess(true)
            }
        }

    }


}
