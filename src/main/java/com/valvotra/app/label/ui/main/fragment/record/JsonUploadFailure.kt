/*
 * Builds the JSON upload failure callback, where any error code becomes -1, the same value a
 * failed save yields.
 */
package com.valvotra.app.label.ui.main.fragment.record

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal fun jsonUploadFailure(continuation: Continuation<Long?>): suspend (Int) -> Unit =
    { errCode ->
        Timber.a("json文件上传失败:$errCode")
        continuation.resume(-1L)
    }
