/*
 * Builds the failure callback for a graffiti upload, turning any error code into a -1 result that
 * resumes the waiting coroutine.
 */
package com.valvotra.app.label.ui.main.fragment.record

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

private fun graffitiUploadFailure(continuation: CancellableContinuation<Long?>): suspend (Int) -> Unit =
    { errCode ->
        Timber.a("涂鸦文件上传失败:$errCode")
        continuation.resume(-1L)
    }
