/*
 * Receives the save result and either uploads the saved file or fails at once with -1L, passing
 * the same continuation to both upload callbacks.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

class JsonSaveCallback(
    private val jsonPath: String,
    private val fileName: String,
    private val model: LabelEditViewModel,
    private val continuation: Continuation<Long>
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            Timber.d("json文件保存成功," + jsonPath + fileName)
            // Only one of the two handlers may resume the continuation; a second resume would
            // throw IllegalStateException.
            model.uploadSingleFile(
                "${jsonPath}${fileName}",
                JsonUploadSuccessCallback(continuation),
                JsonUploadErrorHandler(continuation)
            )
        } else {
            Timber.d("上传,文件保存失败," + jsonPath + fileName)
            continuation.resume(-1L)
        }
    }
}
