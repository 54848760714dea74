package com.valvotra.app.label.ui.flutter

import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Sets the shared flag false so FrameDownloadTask reports this download as failed.
 */
suspend fun FrameDownloadFailureCallback(
    responseCode: String,
    downloadSuccess: Ref.BooleanRef
) {
    Timber.d("边框保存失败,${responseCode}")
    downloadSuccess.element = false
}
