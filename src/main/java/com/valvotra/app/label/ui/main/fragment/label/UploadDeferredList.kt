/*
 * Uploads the cached image files behind photo and graffiti elements and collects the file ids they
 * get back. uploadDeferredList picks an upload by the element's type, waits for it in the given
 * scope, and adds the returned id to picList unless it is -1. Each upload wraps the callback-based
 * uploadSingleFile in a suspending call. On success it also repoints the element at the uploaded
 * file before resuming.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import java.io.File
import kotlin.coroutines.resume

internal suspend fun uploadDeferredList(
    it: BaseElementData,
    picList: MutableList<Long>,
    viewModel: LabelEditViewModel,
    scope: CoroutineScope
) {
    // Any other element type returns early and leaves picList untouched.
    val job = when (it.type) {
        "type_photo" -> {
            val data = it as ImageElementData
            Timber.d("recoverAllElement,TYPE_PHOTO:${data}")
            // Calling await right after async means this call does not return until the upload has
            // resumed with an id.
            scope.async {
                uploadPhotoElement(viewModel, it, data)
            }.await()


        }

        "type_graffiti" -> {
            val data = it as ImageElementData
            Timber.d("recoverAllElement,TYPE_GRAFFITI:${data}")
            scope.async {
                uploadGraffitiElement(viewModel, it, data)
            }.await()
        }

        else -> return
    }
    // -1 marks a failed upload, so failures are never added to picList.
    if (job != -1L) {
        picList.add(job)

    }
}

// Uploads the cached image file; resumes with its file id, or -1 on failure.
private suspend fun uploadPhotoElement(
    viewModel: LabelEditViewModel,
    photoElement: BaseElementData,
    data: ImageElementData
): Long {


    // The path is cacheDir, then the photo folder name, then the element's uri, joined with
    // File.separator.
    return suspendCancellableCoroutine { cont ->
        viewModel.uploadSingleFile(
            "${App.INSTANCE.cacheDir}${File.separator}${FolderInfo.PHOTO.folderName}${
                File.separator
            }${data.uri}", { fileData: ImageFileData ->
                val gson = GsonBuilder().create()
                val parserJson = gson.toJson(fileData)
                Timber.d("图片文件上传成功:$parserJson")
                (photoElement as ImageElementData).categoryId = fileData.file_id
                photoElement.elementType =
                    ImageElementType.URL.toString()
                cont.resume(fileData.file_id)
            }, { code: Int ->
                Timber.d("图片文件上传失败:$code")
                // On failure the code is only logged, and -1 lets the caller skip this element.
                cont.resume(-1L)

            }
        )
    }
}


/**
 * Works like the photo upload but reads from the graffiti folder and logs nothing on success.
 */
private suspend fun uploadGraffitiElement(
    viewModel: LabelEditViewModel,
    photoElement: BaseElementData,
    data: ImageElementData
) = suspendCancellableCoroutine<Long> { cont ->
    viewModel.uploadSingleFile(
        "${App.INSTANCE.cacheDir}${File.separator}${FolderInfo.GRAFFITI.folderName}${File.separator}${data.uri}",
        { fileData: ImageFileData ->
            (photoElement as ImageElementData).categoryId = fileData.file_id
            photoElement.elementType = ImageElementType.URL.toString()
            cont.resume(fileData.file_id)
        }, { code: Int ->
            Timber.d("涂鸦文件上传失败:$code")
            cont.resume(-1L)
        }
    )
}
