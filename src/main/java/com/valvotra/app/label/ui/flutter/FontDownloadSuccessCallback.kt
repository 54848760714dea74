package com.valvotra.app.label.ui.flutter

import java.io.File
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Marks the shared flag true so FontDownloadTask returns true for this file.
 */
suspend fun FontDownloadSuccessCallback(
    file: File,
    downloadSuccess: Ref.BooleanRef
) {
    Timber.d("字体保存完毕,${file.absolutePath}")
    downloadSuccess.element = true
}
