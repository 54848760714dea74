/*
 * Calls successCallback only when the uploaded file's ImageFileData is non-null, and silently
 * drops null results, so successCallback never receives null.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.ImageFileData
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal class SingleFileSuccessCallback(
    private val path: String,
    private val successCallback: (ImageFileData) -> Unit
) : (ImageFileData?) -> Unit {
    override fun invoke(data: ImageFileData?) {
        Timber.a("单文件上传的,successCallback:$path,$data")
        data?.run { successCallback(this) }
    }
}
