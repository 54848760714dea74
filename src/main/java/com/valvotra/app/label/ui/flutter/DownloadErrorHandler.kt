package com.valvotra.app.label.ui.flutter

import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class DownloadErrorHandler(
    private val downloadSuccess: Ref.BooleanRef
) {
    /**
     * Any failure marks the download failed; its message is only logged.
     */
    suspend fun handle(code: String) {
        Timber.d("合成，贴纸包保存失败,$code")
        downloadSuccess.element = false
    }
}
