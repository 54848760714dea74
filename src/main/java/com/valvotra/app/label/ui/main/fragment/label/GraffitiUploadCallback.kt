/*
 * Handles a successful drawing-image upload by pointing the image element at the uploaded file,
 * then resuming the waiting coroutine with that file's id.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.label.model.data.ImageFileData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class GraffitiUploadCallback(
    private val element: BaseElementData,
    private val continuation: Continuation<Long>
) : (ImageFileData) -> Unit {

    override fun invoke(file: ImageFileData) {
        // The JSON built here is used only in the message on the next line.
        val gson: Gson = GsonBuilder()
            .create()
        val JSONDATA = gson.toJson(file)
        Timber.a("涂鸦文件上传成功:$JSONDATA")
        (element as ImageElementData).categoryId = file.file_id
        // The element now refers to the uploaded file by id rather than local data.
        element.elementType = ImageElementType.URL.toString()
        continuation.resume(file.file_id)
    }
}
