/*
 * Downloads a font archive into the app cache and returns a flag that either the success or the
 * failure callback sets.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.downloadFontZip(

    window: TemplatePrintPopupWindow,
    fontData: Pair<Long, String>
): Boolean {
    // Updated by the download callbacks; reports whether the font archive was fetched
    val isFlag = Ref.BooleanRef().apply { element = false }
    // The target is cacheDir/<TEMP_ZIP folder>/<prefix><id><suffix>, so font id 42 is saved as
    // <prefix>42<suffix>.
    DownloadManager.download(
        fontData.second,

        window.getContext().cacheDir.toString() + File.separator +
                FolderInfo.TEMP_ZIP.folderName + File.separator +
                FolderInfo.TEMP_ZIP.prefix + fontData.first + FolderInfo.TEMP_ZIP.suffix,

        { file -> window.onStickerPackDownloaded(this, fontData, file) { isFlag.element = it } },

        { invokeWithCode(it) { isFlag.element = it } }
    )

    // Holds whatever a callback wrote before download returned, or false if none has.
    return isFlag.element
}
