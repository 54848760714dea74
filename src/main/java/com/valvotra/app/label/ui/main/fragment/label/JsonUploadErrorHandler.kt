/*
 * Ends the JSON upload chain with -1L on an upload error, so jsonDeferred returns that instead of
 * a file id.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class JsonUploadErrorHandler(private val continuation: Continuation<Long>) : suspend (Int) -> Unit {
    override suspend fun invoke(errCode: Int) {
        Timber.a("json文件上传失败:$errCode")
        continuation.resume(-1L)
    }
}
