/*
 * Ends a suspended cover upload with the failure value -1L when the upload reports an error code.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class CoverUploadErrorHandler(private val continuation: Continuation<Long>) : suspend (Int) -> Unit {
    override suspend fun invoke(errCode: Int) {
        Timber.a("背景文件上传失败:$errCode")
        continuation.resume(-1L)
    }
}
