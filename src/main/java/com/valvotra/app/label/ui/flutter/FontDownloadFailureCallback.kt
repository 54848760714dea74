package com.valvotra.app.label.ui.flutter

import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Sets the shared flag false so FontDownloadTask reports this download as failed.
 */
suspend fun FontDownloadFailureCallback(
    responseCode: String,
    downloadSuccess: Ref.BooleanRef
) {
    Timber.d("字体保存失败,${responseCode}")
    downloadSuccess.element = false
}
