/*
 * Downloads one frame into the app cache using the FRAME folder settings. It returns the flag that
 * FrameDownloadSuccessCallback or FrameDownloadFailureCallback sets on a BooleanRef shared with
 * them.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun FrameDownloadTask(
    fontData: Pair<String, String>,
    activity: FlutterAiActivity
): Boolean {
    val downloadSuccess = Ref.BooleanRef()
    // Writes to cacheDir/folderName/prefix + first + suffix using FRAME settings; second is the
    // URL.
    DownloadManager.download(
        url = fontData.second,
        saveFile = "${activity.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${fontData.first}${FolderInfo.FRAME.suffix}",
        onSuccess = { file ->
            FrameDownloadSuccessCallback(file, downloadSuccess)
        },
        onFailure = { responseCode ->
            FrameDownloadFailureCallback(responseCode, downloadSuccess)
        }
    )
    // If neither callback has set the flag before download returns, this stays false, the default
    // of a new BooleanRef.
    return downloadSuccess.element
}
