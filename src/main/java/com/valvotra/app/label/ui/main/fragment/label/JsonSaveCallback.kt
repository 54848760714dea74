package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class JsonSaveCallback(
    private val jsonPath: Ref.ObjectRef<String>,
    private val fileName: Ref.ObjectRef<String>,
    private val model: LabelEditViewModel,
    private val continuation: Continuation<Long>
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            Timber.a("json文件保存成功," + jsonPath.element + fileName.element)
            // Same concatenated path the file was saved to; no separator is added.
            LabelEditViewModel.uploadSingleFile(model,
                "${jsonPath.element}${fileName.element}",
                JsonUploadSuccessCallback(continuation),
                JsonUploadErrorHandler(continuation)
            )
        } else {
            Timber.a("上传,文件保存失败," + jsonPath.element + fileName.element)
            // Resume on save failure too, or the caller stays suspended.
            continuation.resume(-1L)
        }
    }
}
