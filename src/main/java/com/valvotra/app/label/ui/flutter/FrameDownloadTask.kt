package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun FrameDownloadTask(
    fontData: Pair<String, String>,
    activity: FlutterAiActivity
): Boolean {
    // BooleanRef starts false, so if neither listener has run when download returns, the task
    // returns false.
    val downloadSuccess = Ref.BooleanRef()
    // Writes to cacheDir/folderName/prefix + second + suffix using FRAME settings; first is the
    // URL.
    DownloadManager.download(
        url = fontData.first,
        filePath = "${activity.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${fontData.second}${FolderInfo.FRAME.suffix}",
        successListener = { file ->
            FrameDownloadSuccessCallback(file, downloadSuccess)
        },
        failureListener = { responseCode ->
            FrameDownloadFailureCallback(responseCode, downloadSuccess)
        }
    )
    return downloadSuccess.element
}
