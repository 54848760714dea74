/*
 * Uploads the photo and graffiti images among a label's sticker elements concurrently and collects
 * the file ids the server returns. uploadPics starts one async child per sticker, and
 * uploadElement picks the cache folder from the element type. uploadImage turns the callback-based
 * singleFileUpload into a suspending call. A successful id is written to the element's categoryId
 * and appended to picFileList. A failed upload yields -1 and is skipped.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import java.io.File
import kotlin.coroutines.resume
import com.valvotra.app.label.getInstance

/**
 * 上传图片
 */
class PicUploadTask constructor(
    val labelData: LabelBasicsData,
    private val picFileList: MutableList<Long>,
    private val model: BaseHisViewModel<*, *, *>,
) {

    /**
     * Returns null when sticker is null; otherwise it suspends until every element's upload has
     * resumed, giving one Unit per sticker.
     */
    suspend fun CoroutineScope.uploadPics(): List<Unit>? {
        val deferredData = labelData.sticker?.map {
            async {
                uploadElement(it)
            }
        }
        return deferredData?.awaitAll()
    }

    private suspend fun CoroutineScope.uploadElement(element: BaseElementData) {
        // Any other element type returns at once, so its slot in the awaited list is still Unit.
        when (element.type) {
            "type_photo" -> {//处理图片
                element as ImageElementData
                Timber.d("recoverAllElement,TYPE_PHOTO:$element")
                // The result is -1 only when failCallback fired, so failed uploads never reach
                // picFileList.
                val fileId = async { uploadImage(element, FolderInfo.PHOTO) }.await()
                if (fileId != -1L){
                    picFileList.add(fileId)
                }
            }
            "type_graffiti" -> {
                element as ImageElementData
                Timber.d("recoverAllElement,TYPE_GRAFFITI:$element")
                val fileId = async { uploadImage(element, FolderInfo.GRAFFITI) }.await()
                if (fileId != -1L){
                    picFileList.add(fileId)
                }
            }
            else -> return
        }
    }

    private suspend fun uploadImage(element: BaseElementData, folder: FolderInfo): Long {
        element as ImageElementData
        // Builds cacheDir/folderName/uri, so element.uri must be a file name inside that folder.
        val path =
            "${App.getInstance().cacheDir}${File.separator}${folder.folderName}${File.separator}${element.uri}"
        // Suspends until a callback resumes; exactly one of the two callbacks must fire, or the
        // coroutine waits indefinitely.
        return suspendCancellableCoroutine { continuation ->
            model.singleFileUpload(
                path = path,
                successCallback = {
                    val gson = GsonBuilder().create()
                    val jsonStr: String = gson.toJson(it)
                    Timber.d("图片文件上传成功:$jsonStr")
                    element.categoryId = it.file_id
                    continuation.resume(it.file_id)
                }, failCallback = {
                    Timber.d("图片文件上传失败:$it")
                    continuation.resume(-1L)
                }
            )
        }
    }
}
