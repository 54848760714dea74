/*
 * Wraps LabelApi calls for templates, frames, fonts, stickers, search, collections, history,
 * common labels and file upload in suspend functions. Each one passes a lambda with its call to
 * BaseRepository's executeRequest and returns the BaseData that comes back. Most methods that take
 * a parameter map first turn it into JSON with Gson only to write a debug log, then pass the
 * original map, not the string, to the api. Template category, template list and search requests
 * add an x-device-size header chosen from KvSettings.isPrinterBusiness. No state is kept between
 * calls apart from the shared api service.
 */
package com.valvotra.app.label.model.respository

import com.valvotra.app.label.model.data.DeleteIds
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.SearchHisData
import com.valvotra.app.label.model.data.SearchHotData
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.http.RetrofitClient
import com.valvotra.app.label.model.http.api.LabelApi
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.base.BaseRepository
import app.config.KvSettings
import com.google.gson.GsonBuilder
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber
import java.io.File

class MaterialLibRepository : BaseRepository() {
    /**
     * Obtained once per repository instance; every method below reaches the server through this
     * one service object.
     */
    private val api = RetrofitClient.getService(LabelApi::class.java)

    suspend fun requestTemplateCategoryData(): BaseData<RequestDataList<MaterialTabData>?> {
        // The header starts as half_inch and is overwritten to two_inch when isPrinterBusiness is
        // true. The same rule is repeated in requestTemplateListData and requestSearchListData, so
        // a change to it has to be made in all three places.
        val headers = mutableMapOf(
            "x-device-size" to "half_inch"
        )
        if (KvSettings.isPrinterBusiness) {
            headers["x-device-size"] = "two_inch"
        }

        // Logged-in users get the user-specific category endpoint and everyone else the generic
        // one. Both receive the same device-size header, and the check runs when the lambda is
        // invoked.
        return executeRequest {
            if (UserSession.isLoggedIn()) api.getMaterialLibTemplateUserCategory(headers)
            else
                api.getMaterialLibTemplateCategory(headers)
        }
    }

    /**
     * Here the device size comes from the caller as devSize instead of from KvSettings as in the
     * fetch methods. It is forwarded unchanged next to the map.
     */
    suspend fun setTemplateCategoryData(
        devSize: String, useUserDef: Map<String, Any>
    ): BaseData<RequestDataList<MaterialTabData>?> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(useUserDef)
        Timber.d("setTemplateCategoryData,devSize:$devSize, params:$params")

        return executeRequest {
            api.setMaterialLibTemplateCategory(devSize, useUserDef)
        }
    }

    suspend fun requestTemplateListData(parms: Map<String, Any>): BaseData<RequestDataList<TemplateData>?> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(parms)
        Timber.d("requestTemplateListData:$params")

        val headers = mutableMapOf(
            "x-device-size" to "half_inch"
        )
        if (KvSettings.isPrinterBusiness) {
            headers["x-device-size"] = "two_inch"
        }

        return executeRequest {
            // Named arguments keep the query map and the header map from being swapped, since both
            // are maps.
            api.getTemplateCategoryList(
                params = parms,
                headers = headers
            )
        }
    }

    suspend fun requestTemplateDesData(tplSpecId: Long): BaseData<TemplateData?> {
        Timber.d("requestTemplateDesData:$tplSpecId")
        return executeRequest { api.getTemplateDes(tplSpecId) }
    }

    /**
     * Same shape as requestTemplateDesData but calls a different endpoint. The id is forwarded
     * unchanged and the result is typed as TemplateData.
     */
    suspend fun requestBaseMotherBoardDesData(tplSpecId: Long): BaseData<TemplateData?> {
        Timber.d("requestBaseMotherBoardDesData:$tplSpecId")
        return executeRequest { api.getBaseMotherBoardDes(tplSpecId) }
    }

    suspend fun requestMotherBoardDesData(tplSpecId: Long): BaseData<TemplateData?> {
        Timber.d("requestMotherBoardDesData:$tplSpecId")
        return executeRequest { api.getMotherBoardDes(tplSpecId) }
    }

    suspend fun requestFrameCategoryData(): BaseData<RequestDataList<MaterialTabData>?> {
        return executeRequest { api.getMaterialLibFrameCategory() }
    }

    suspend fun requestFrameListData(params: Map<String, Any>): BaseData<RequestDataList<FrameData>?> {
        val objectBuilder = GsonBuilder().create()
        val json = objectBuilder.toJson(params)
        Timber.d("requestFrameListData:$json")
        return executeRequest { api.getFrameCategoryList(params = params) }
    }

    /**
     * The frame detail comes back as ImageFileData, while the template lookups above return
     * TemplateData.
     */
    suspend fun requestFrameDesData(frameSpecId: Long): BaseData<ImageFileData?> {
        Timber.d("requestFrameDesData:$frameSpecId")
        return executeRequest { api.getFrameDes(frameSpecId) }
    }

    suspend fun requestFontListData(params: Map<String, Any>): BaseData<RequestDataList<FontData>?> {
        val objectBuilder = GsonBuilder().create()
        val json = objectBuilder.toJson(params)
        Timber.d("requestFrameListData:$json")
        return executeRequest { api.getFontCategoryList(params = params) }
    }

    /**
     * Unlike the other detail lookups this one takes a String id, and its result is typed as
     * TemplateData.
     */
    suspend fun requestFontDesData(frameSpecId: String): BaseData<TemplateData?> {
        Timber.d("requestFontDesData:$frameSpecId")
        return executeRequest { api.getFontDes(frameSpecId) }
    }

        suspend fun requestStickerCategoryData(): BaseData<RequestDataList<MaterialTabData>?> {
            return executeRequest { api.getMaterialLibStickerCategory() }
        }
    //贴纸
        suspend fun requestStickerListData(params: Map<String, Any>): BaseData<RequestDataList<StickerData>?> {
            val objectBuilder = GsonBuilder().create()
            val json = objectBuilder.toJson(params)
            Timber.d("requestStickerListData:$json")
            return executeRequest { api.getStickerCategoryList(params = params) }
        }

        /**
         * The payload type is declared non-null here, while requestFrameDesData declares
         * ImageFileData?.
         */
        suspend fun requestStickerZipData(id: Long): BaseData<ImageFileData> {
            Timber.d("requestStickerZipData:$id")
            return executeRequest { api.getStickerZip(id) }
        }
    /**
     * Takes no parameters and sends no device-size header, unlike requestSearchListData below.
     */
    suspend fun requestMaterialLibHotListData(): BaseData<MutableList<SearchHotData>?> {
        return executeRequest { api.getMaterialLibHotList() }
    }

    suspend fun requestSearchListData(parms: Map<String, Any>): BaseData<MutableList<SearchHotData>?> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(parms)
        Timber.d("requestSearchListData:$params")
        val headers = mutableMapOf(
            "x-device-size" to "half_inch"
        )
        if (KvSettings.isPrinterBusiness) {
            headers["x-device-size"] = "two_inch"
        }
        return executeRequest { api.getSearchList(headers = headers, params = parms) }
    }

    /**
     * The map is forwarded as-is. No device-size header is added to collection lists.
     */
    suspend fun getTemplateCollectList(param: Map<String, Any>): BaseData<RequestDataList<TemplateData>?> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(param)
        Timber.d("getTemplateCollectList:$params")
        return executeRequest { api.getTemplateCollectList(params = param) }
    }


    /**
     * Declared as BaseData<Any> with a non-null payload, while deleteTemplateCollect declares
     * Any?.
     */
    suspend fun addTemplateCollect(tmplId: String): BaseData<Any> {
        Timber.d("addTemplateCollect:$tmplId")
        return executeRequest { api.addTemplateCollect(tmplId) }
    }

    suspend fun deleteTemplateCollect(tmplId: String): BaseData<Any?> {
        Timber.d("deleteTemplateCollect:$tmplId")
        return executeRequest { api.deleteTemplateCollect(tmplId) }
    }

    suspend fun requestFileUpload(fileType: String, path: String, isImg: Boolean = true): BaseData<ImageFileData> {
        Timber.d("uploadFile:$fileType,$path,$isImg")
        // The file is neither opened nor checked here. FileRequestBody reads it only when OkHttp
        // writes the body, so a missing or unreadable path fails during the request and not in
        // this method.
        val file = File(path)
        val fileBody: RequestBody = FileRequestBody(isImg, file)
        val fileTypeBody = MultipartBody.Part.createFormData("file_type", fileType)
        val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)
        return executeRequest { api.fileUpload(fileType = fileTypeBody, file = filePart) }
    }

    suspend fun deleteHisTemplateForId(tmplId: String): BaseData<Any?> {
        Timber.d("deleteHisTemplateForId:$tmplId")
        return executeRequest { api.deleteHisTemplateForId(tmplId) }
    }

    /**
     * The ids are wrapped in DeleteIds before the call, so the api receives that object rather
     * than a bare list.
     */
    suspend fun deleteBatchHisTemplate(ids: MutableList<Long>): BaseData<Any?> {
        Timber.d("deleteHisTemplateForId:$ids")
        return executeRequest { api.deleteBatchHisTemplate(DeleteIds(ids)) }
    }


    /**
     * The name map goes to the api untouched and is not logged; only tmplId appears in the log.
     */
    suspend fun updateCommonLabelName(tmplId: String, name: Map<String, Any>): BaseData<Any?> {
        Timber.d("updateCommonLabelName:$tmplId")
        return executeRequest { api.updateCommonLabelName(tmplId, name) }
    }

    suspend fun deleteCommonLabelForId(tmplId: String): BaseData<Any?> {
        Timber.d("deleteCommonLabelForId:$tmplId")
        return executeRequest { api.deleteCommonLabelForId(tmplId) }
    }


    /**
     * The three add or save methods below take the same kind of map and are declared to return
     * BaseData<String>. Each one goes to a different endpoint.
     */
    suspend fun addCollectTemplate(param: Map<String, Any>): BaseData<String> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(param)
        Timber.d("addHisTemplate:$params")
        return executeRequest { api.addCollectTemplate(param) }
    }

    suspend fun setHisTemplate(param: Map<String, Any>): BaseData<String> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(param)
        Timber.d("addHisTemplate:$params")
        return executeRequest { api.addHisTemplate(param) }
    }

    suspend fun addTemplate(param: Map<String, Any>): BaseData<String> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(param)
        Timber.d("addTemplate:$params")
        return executeRequest { api.addTemplate(param) }
    }

    /**
     * The history and common-label lists declare a non-null RequestDataList, while the template
     * list methods above use a nullable one.
     */
    suspend fun getHisTemplateList(param: Map<String, Any>): BaseData<RequestDataList<TemplateData>> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(param)
        Timber.d("getHisTemplateList:$params")
        return executeRequest { api.getHisTemplateList(param) }
    }

    suspend fun getCommonLabelList(param: Map<String, Any>): BaseData<RequestDataList<TemplateData>> {
        val objectBuilder = GsonBuilder().create()
        val params = objectBuilder.toJson(param)
        Timber.d("getCommonLabelList:$params")
        return executeRequest { api.getCommonLabelList(param) }
    }

    /**
     * The id is a String here, while the template detail lookups above take a Long tplSpecId.
     */
    suspend fun getHisTemplateDesForId(tomId: String): BaseData<TemplateData> {
        Timber.d("getHisTemplateDesForId:$tomId")
        return executeRequest { api.getHisTemplateDesForId(tomId) }
    }

    suspend fun getCommonLabelDesForId(tomId: String): BaseData<TemplateData> {
        Timber.d("getCommonLabelDesForId:$tomId")
        return executeRequest { api.getCommonLabelDesForId(tomId) }
    }

    /**
     * limit is taken as a String and passed through unchanged, with no parsing or range check in
     * this method.
     */
    suspend fun getSearchHotWords(limit: String): BaseData<RequestDataList<SearchHisData>> {
        Timber.d("getSearchHotWords:$limit")
        return executeRequest { api.getSearchHotWords(limit) }
    }
}
