/*
 * Completes a suspended cover upload. When invoked with the uploaded file, it logs the file,
 * stores its file id on the label data as the cover, and then resumes the waiting coroutine with
 * that same id.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.model.data.ImageFileData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class CoverUploadHandler(
    private val labelData: LabelBasicsData,
    private val continuation: Continuation<Long>
): (ImageFileData) -> Unit {
    override fun invoke(it: ImageFileData) {
        Timber.d("背景文件上传成功:$it")
        // The cover is set before resuming, so code that runs after the suspension point already
        // sees the new cover id.
        labelData.cover = it.file_id
        continuation.resume(it.file_id)
    }
}
