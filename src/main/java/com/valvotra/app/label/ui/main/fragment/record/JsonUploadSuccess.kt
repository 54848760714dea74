/*
 * Builds the JSON upload success callback, which resumes the coroutine with the uploaded file's id
 * taken from ImageFileData.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.model.data.ImageFileData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal fun jsonUploadSuccess(continuation: Continuation<Long?>): (ImageFileData) -> Unit = {
    Timber.a("json文件上传成功:$it")
    continuation.resume(it.file_id)
}
