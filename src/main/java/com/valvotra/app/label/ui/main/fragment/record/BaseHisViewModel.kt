/*
 * Uploads a label's design to the server when a user is logged in. A cover file and the picture
 * elements upload in parallel. The label data is then serialized to JSON and passed to
 * jsonDeferred with a path in the app cache, in a folder chosen by upload type, and one record
 * request ties the returned file ids together. Callback-based uploads from singleFileUpload are
 * bridged into coroutines with suspendCoroutine, and the cover callback writes to the shared
 * labelData before it is serialized. A -1 id marks failure from the cover and JSON steps, and
 * results reach the caller only through the success and failure callbacks.
 */
package com.valvotra.app.label.ui.main.fragment.record

import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.ui.main.fragment.label.TemplateUploadType
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.base.BaseViewModel
import com.valvotra.app.mvi.base.UiEffect
import com.valvotra.app.mvi.base.UiIntent
import com.valvotra.app.mvi.base.UiState
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Subclasses supply their own state, intent and effect types, which pass straight to
 * BaseViewModel; the repository given to the constructor is kept for file uploads and record
 * requests.
 */
abstract class BaseHisViewModel<S : UiState, I : UiIntent, E : UiEffect>(materialRep: MaterialLibRepository) :
    BaseViewModel<S, I, E>() {

    private val materialRepository: MaterialLibRepository = materialRep

    /**
     * 打印历史上传
     */
    fun templateUpload(
        labelData: LabelBasicsData,
        bgPath: String,
        localId: String,
        uploadType: TemplateUploadType,
        bgColor: String = "#ffffff",
        successCallback: (String, String, TemplateUploadType) -> Unit,
        failCallback: suspend (Int) -> Unit,
        title: String = "我的标签",
    ) {
        Timber.d("打印历史或常用标签上传的,templateUpload,Login:${UserSession.isLoggedIn()}:${uploadType},$bgPath,$localId,$labelData")
        // When the user is not logged in, nothing is launched and neither callback is invoked.
        if (UserSession.isLoggedIn()) {
            viewModelScope.launch {
                // 上传背景文件，失败时结果为 -1
                val coverDeferred = async {
                    // suspendCoroutine turns the callback upload into a Long: onCoverUploaded
                    // resumes with the file id and onCoverUploadFailed with -1, so this deferred
                    // completes only after one of them runs.
                    suspendCoroutine { continuation ->
                        singleFileUpload(
                            bgPath,
                            { fileData: ImageFileData -> onCoverUploaded(labelData, fileData, continuation) },
                            { code: Int -> onCoverUploadFailed(code, continuation) }
                        )
                    }
                }
                // Photo and graffiti elements are uploaded while the cover uploads.
                val picFileList = arrayListOf<Long>()
                val picDeferred = async {
                    // PicUploadTask receives the mutable list and this view model; once uploadPics
                    // returns, the list is copied with toList, so picResult is a separate list
                    // from picFileList.
                    with(PicUploadTask(labelData, picFileList, this@BaseHisViewModel)) { uploadPics() }
                    Timber.d("涂鸦和背景图片上传完毕: $picFileList")
                    picFileList.toList()
                }
                val picResult = picDeferred.await()
                // The cover id is written into labelData before the element json is built.
                val coverResult = coverDeferred.await()
                val elementJson = GsonBuilder()
                    .registerTypeAdapterFactory(ElementDataTypeAdapterFactory())
                    .create().toJson(labelData)
                Timber.d("图片上传完毕，开始json上传,elementAllData:$elementJson")
                val folder = when (uploadType) {
                    TemplateUploadType.HIS -> FolderInfo.PRINT_HIS
                    TemplateUploadType.COLLECT -> FolderInfo.TEMPLATE_COLLECT
                    TemplateUploadType.TEMPLATE -> FolderInfo.TEMPLATE_SAVE
                }
                // For example, a HIS upload targets cacheDir/<PRINT_HIS folderName>/ with a file
                // name of prefix plus the current milliseconds plus suffix, so each upload gets a
                // timestamped name.
                val jsonPath = App.INSTANCE.cacheDir.toString() + File.separator + folder.folderName + File.separator
                val fileName = folder.prefix + System.currentTimeMillis() + folder.suffix
                // A null result from jsonDeferred is treated like a failed upload and mapped to
                // the -1 marker.
                val jsonResult = jsonDeferred(elementJson, jsonPath, fileName) ?: -1L
                Timber.d("数据调整完毕，上传文件:$jsonResult,$coverResult,$picResult")
                // -1 marks a failed upload: no record is requested and neither callback runs.
                if (coverResult == -1L || jsonResult == -1L) {
                    return@launch
                }
                // picResult is not part of the check above, so the record is requested with
                // whatever picture ids were collected.
                requestDataWithFlow(
                    false,
                    request = {
                        requestTemplateRecord(
                            labelData,
                            title,
                            coverResult,
                            jsonResult,
                            picResult,
                            bgColor,
                            uploadType
                        )
                    },
                    successCallback = onTemplateUploaded(uploadType, localId, successCallback),
                    failCallback = { code: Int, msg: String ->
                        onTemplateUploadFailed(uploadType, failCallback, code, msg)
                    }
                )
            }
        }

    }


    /**
     * 单个文件上传
     */
    internal fun singleFileUpload(
        path: String,
        successCallback: (ImageFileData) -> Unit,
        failCallback: suspend (Int) -> Unit
    ) {
        // The upload kind comes from the path: a path starting with the BACKGROUND folder name is
        // sent as cover, anything else as stencil. isImg is true only for paths ending in .png, so
        // a .jpg path gets false.
        requestDataWithFlow(
            false,
            request = {
                materialRepository.requestFileUpload(
                    when (path.startsWith(FolderInfo.BACKGROUND.folderName)) {
                        true -> "cover"
                        else -> "stencil"
                    }, path, isImg = path.endsWith(".png")
                )
            },
            successCallback = { res: ImageFileData? ->
                Timber.d("单文件上传的,successCallback:${path},${res}")
                if (res != null) {
                    successCallback(res)
                } else {
                    // This success lambda is not suspend, so a launch is needed to call the
                    // suspend failCallback; a null response is reported with code -1.
                    viewModelScope.launch { failCallback(-1) }
                }

            },
            failCallback = { code: Int, _: String ->
                Timber.d("单文件上传的,failCallback:$code")
                failCallback(code)
            }
        )
    }

    private suspend fun requestTemplateRecord(
        labelData: LabelBasicsData,
        title: String,
        coverResult: Long,
        jsonResult: Long,
        picResult: List<Long>,
        bgColor: String,
        uploadType: TemplateUploadType
    ): BaseData<String> {

        // Width and height are converted with toInt before being sent as the nested size map.
        val size = mapOf(
            "width" to labelData.width.toInt(),
            "height" to labelData.height.toInt()
        )

        // orientation true maps to vertical and false to horizontal. paper_type is flow only when
        // type equals the CONTINUOUS_LABEL enum name; any other type string gives gaps.
        val addTemplateMap = mapOf(
            "name" to title,
            "cover_image_id" to coverResult,
            "resources_id" to jsonResult,
            "file_ids" to picResult,
            "color" to bgColor,
            "direction" to if (labelData.orientation) "vertical" else "horizontal",
            "paper_type" to if (labelData.type == LabelType.CONTINUOUS_LABEL.name) "flow" else "gaps",
            "size" to size

        )

        // The same map is sent to one of three repository endpoints, one per upload type.
        return when (uploadType) {
            TemplateUploadType.TEMPLATE -> materialRepository.addTemplate(addTemplateMap)
            TemplateUploadType.HIS -> materialRepository.setHisTemplate(addTemplateMap)
            TemplateUploadType.COLLECT -> materialRepository.addCollectTemplate(addTemplateMap)
        }
    }


    private fun onTemplateUploaded(
        uploadType: TemplateUploadType,
        localId: String,
        successCallback: ((String, String, TemplateUploadType) -> Unit)?
    ): (String?) -> Unit {
        // A null response runs nothing. TEMPLATE uploads finish without a callback, while HIS and
        // COLLECT pass the local id and the server response back to the caller.
        return { response ->
            response?.run {
                Timber.d("模板上传完毕:${response},${uploadType},${localId}")
                when (uploadType) {
                    TemplateUploadType.TEMPLATE -> {

                    }

                    TemplateUploadType.HIS -> {
                        successCallback?.invoke(localId, response, uploadType)
                    }

                    TemplateUploadType.COLLECT -> {
                        successCallback?.invoke(localId, response, uploadType)
                    }
                }
            }
        }
    }

    private suspend fun onTemplateUploadFailed(
        uploadType: TemplateUploadType,
        failCallback: suspend (Int) -> Unit,
        code: Int,
        msg: String
    ) {
        Timber.d("模板上传失败,${uploadType},failCallback:${code},${msg}")
        // Only the code reaches the caller; msg is used for logging alone.
        failCallback?.invoke(code)
    }

    private fun onCoverUploaded(labelData: LabelBasicsData, fileData: ImageFileData,continuation: Continuation<Long>) {
        Timber.d("背景文件上传成功:${fileData}")
        // The cover id must be set before resuming, because templateUpload serializes labelData
        // right after the cover deferred completes.
        labelData.cover = fileData.file_id
        continuation.resume(fileData.file_id)
    }

    private fun onCoverUploadFailed(code: Int,continuation: Continuation<Long>) {
        Timber.d("背景文件上传失败:${code}")
        // -1 is the failure marker that templateUpload checks before requesting the record.
        continuation.resume(-1L)
    }




}
