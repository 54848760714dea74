package com.valvotra.app.label.ui.flutter

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

internal class StickerSaveHandler(
    private val scope: CoroutineScope,
    private val activity: FlutterAiActivity,
    private val stickerPathData: Pair<Long, String>,
    private val downloadSuccess: Ref.BooleanRef
) {
    suspend fun handle(file: File) {
        Timber.d("合成，贴纸包保存完毕,${file.absolutePath}")
        // Unzipping runs in a new coroutine on scope; handle waits for it, so the result is set
        // before the download returns.
        scope.launch { StickerUnzipJob(activity, stickerPathData, file, downloadSuccess).run() }.join()
    }
}
