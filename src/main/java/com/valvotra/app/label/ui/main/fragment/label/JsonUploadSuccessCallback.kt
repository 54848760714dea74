/*
 * Ends the JSON upload chain on success by resuming the waiting jsonDeferred call with the
 * uploaded file's file_id, which it then returns.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.ImageFileData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class JsonUploadSuccessCallback(private val continuation: Continuation<Long>) : (ImageFileData) -> Unit {
    override fun invoke(task: ImageFileData) {
        Timber.a("json文件上传成功:$task")
        continuation.resume(task.file_id)
    }
}
