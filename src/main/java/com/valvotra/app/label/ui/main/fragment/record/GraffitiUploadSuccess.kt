/*
 * Builds the graffiti-upload success callback, which serializes the returned file data with Gson,
 * stores its file id on the element and resumes the coroutine with that id.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.label.model.data.ImageFileData
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * The cast throws for non-image elements, so the continuation is never resumed.
 */
private fun graffitiUploadSuccess(
    element: BaseElementData,
    continuation: CancellableContinuation<Long?>,
): (ImageFileData) -> Unit = {
    val toJson = GsonBuilder().create().toJson(it)
    Timber.a("涂鸦文件上传成功:$toJson")
    (element as ImageElementData).categoryId = it.file_id
    continuation.resume(it.file_id)
}
