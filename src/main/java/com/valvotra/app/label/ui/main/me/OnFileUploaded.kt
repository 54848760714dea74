/*
 * Adapts a nullable upload result to a callback that only accepts non-null ImageFileData, and logs
 * the path and the result first.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.ImageFileData
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal class OnFileUploaded(
    private val path: String,
    private val successCallback: (ImageFileData) -> Unit
) : (ImageFileData?) -> Unit {
    override fun invoke(data: ImageFileData?) {
        Timber.a("单文件上传的,successCallback:$path,$data")
        // A null result is logged but never reaches successCallback.
        data?.let { successCallback.invoke(it) }
    }
}
