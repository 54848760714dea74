/*
 * Each branch leads to one resume of continuation: directly on a failed save, or through the
 * upload callbacks after a successful one.
 */
package com.valvotra.app.label.ui.main.fragment.record

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Uploads the saved JSON file when saving succeeded, otherwise resumes with -1.
 */
internal fun BaseHisViewModel<*, *, *>.jsonSavedCallback(
    jsonPath: String,
    fileName: String,
    continuation: Continuation<Long?>,
): (Boolean) -> Unit = {
    if (it) {
        Timber.a("json文件保存成功,$jsonPath$fileName")
        // Uploads the same concatenated path that was saved, and the resulting id or -1 comes from
        // jsonUploadSuccess or jsonUploadFailure.
        singleFileUpload(jsonPath + fileName, jsonUploadSuccess(continuation), jsonUploadFailure(continuation))
    } else {
        Timber.a("上传,文件保存失败,$jsonPath$fileName")
        continuation.resume(-1L)
    }
}
