/*
 * On a failed frame save, passes the response code to Timber.a and sets the shared flag to false.
 */
package com.valvotra.app.label.ui.flutter

import kotlin.jvm.internal.Ref
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun FrameDownloadFailureCallback(
    responseCode: String,
    downloadSuccess: Ref.BooleanRef
) {
    Timber.a("边框保存失败,${responseCode}")
    downloadSuccess.element = false
}
