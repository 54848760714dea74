/*
 * On a finished frame save, passes the saved file's absolute path to Timber.a and sets the shared
 * flag to true.
 */
package com.valvotra.app.label.ui.flutter

import java.io.File
import kotlin.jvm.internal.Ref
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun FrameDownloadSuccessCallback(
    file: File,
    downloadSuccess: Ref.BooleanRef
) {
    Timber.a("边框保存完毕,${file.absolutePath}")
    downloadSuccess.element = true
}
