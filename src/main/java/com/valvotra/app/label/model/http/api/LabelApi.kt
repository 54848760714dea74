/*
 * Declares as Retrofit suspend methods the server calls for templates (stencils), fonts, borders,
 * stickers and motherboards, user template categories, stencil favorites, common-label favorites,
 * history records, search, banners or guides, and file upload. Most list calls POST a parameter
 * map and get back a BaseData that holds a RequestDataList. Most detail and delete calls put an id
 * in the path. Every response payload is nullable, so callers must handle null data even when the
 * state is a success.
 */
package com.valvotra.app.label.model.http.api

import com.valvotra.app.label.model.data.BannerData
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
import com.valvotra.app.mvi.base.BaseData
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

@JvmSuppressWildcards
interface LabelApi {
    /**
     * 获取模板分类
     */
    @GET("stencil/category/user")
    suspend fun getMaterialLibTemplateUserCategory(@HeaderMap headers: Map<String, String>): BaseData<RequestDataList<MaterialTabData>?>

    /**
     * 更新模板分类
     */
    @POST("stencil/category/user/{device_size}")
    suspend fun setMaterialLibTemplateCategory(@Path("device_size") deviceSize: String, @Body params: Map<String, Any>): BaseData<RequestDataList<MaterialTabData>?>


    /**
     * 获取模板列表
     */
    @POST("stencil/list")
    suspend fun getTemplateCategoryList(@Body params: Map<String, Any>, @HeaderMap headers: Map<String, String>): BaseData<RequestDataList<TemplateData>?>

    /**
     * 获取模板列表描述
     */
    @GET("stencil/{id}")
    suspend fun getTemplateDes(@Path("id") id: Long): BaseData<TemplateData?>


    /**
     * 获取字体类型
     */
    @POST("font/list")
    suspend fun getFontCategoryList(@Body params: Map<String, Any>): BaseData<RequestDataList<FontData>?>

    /**
     * 获取字体描述
     */
    @GET("font/{name}")
    suspend fun getFontDes(@Path("name") name: String): BaseData<TemplateData?>


    /**
     * 获取边框类型
     */
    @POST("border/list")
    suspend fun getFrameCategoryList(@Body params: Map<String, Any>): BaseData<RequestDataList<FrameData>?>

    /**
     * 获取边框描述
     */
    @GET("border/url/{id}")
    suspend fun getFrameDes(@Path("id") id: Long): BaseData<ImageFileData?>


    /**
     * 获取贴纸类型
     */
    @POST("stickers/list")
    suspend fun getStickerCategoryList(@Body params: Map<String, Any>): BaseData<RequestDataList<StickerData>?>

    /**
     * 获取贴纸压缩包
     */
    @GET("stickers/url/{id}")
    suspend fun getStickerZip(@Path("id") id: Long): BaseData<ImageFileData?>


    /**
     * 获取基本主板列表描述
     */
    @GET("motherboard-skeleton/{id}")
    suspend fun getBaseMotherBoardDes(@Path("id") id: Long): BaseData<TemplateData?>

    /**
     * 获取专属主板列表描述
     */
    @GET("motherboard/{id}")
    suspend fun getMotherBoardDes(@Path("id") id: Long): BaseData<TemplateData?>


    /**
     * 添加收藏
     */
    @POST("favorite/stencil/{id}")
    suspend fun addTemplateCollect(@Path("id") id: String): BaseData<Any?>

    /**
     * 获取收藏列表
     */
    @POST("favorite/stencil")
    suspend fun getTemplateCollectList(@Body params: Map<String, Any>): BaseData<RequestDataList<TemplateData>?>

    /**
     * 取消收藏
     */
    @DELETE("favorite/stencil/{id}")
    suspend fun deleteTemplateCollect(@Path("id") id: String): BaseData<Any?>


    /**
     * 添加收藏-常用
     */
    @POST("favorite/label")
    suspend fun addCollectTemplate(@Body params: Map<String, Any?>): BaseData<String?>

    /**
     * 获取收藏-常用列表
     */
    @POST("favorite/label/list")
    suspend fun getCommonLabelList(@Body params: Map<String, Any>): BaseData<RequestDataList<TemplateData>?>

    /**
     * 取消收藏-常用
     */
    @DELETE("favorite/label/{id}")
    suspend fun deleteCommonLabelForId(@Path("id") id: String): BaseData<Any?>

    /**
     * 获取收藏-常用描述
     */
    @GET("favorite/label/{id}")
    suspend fun getCommonLabelDesForId(@Path("id") id: String): BaseData<TemplateData?>

    /**
     * 更新收藏-常用名称
     */
    @POST("favorite/label/{id}")
    suspend fun updateCommonLabelName(@Path("id") id: String, @Body params: Map<String, Any?>): BaseData<Any?>

    /**
     * 文件上传
     */
    @Multipart
    @POST("file/upload")
    suspend fun fileUpload(@Part fileType: MultipartBody.Part, @Part file: MultipartBody.Part): BaseData<ImageFileData?>

    /**
     * 添加历史记录
     */
    @POST("history")
    suspend fun addHisTemplate(@Body params: Map<String, Any?>): BaseData<String?>

    /**
     * 获取历史记录列表
     */
    @POST("history/list")
    suspend fun getHisTemplateList(@Body params: Map<String, Any>): BaseData<RequestDataList<TemplateData>?>

    /**
     * 获取历史记录描述
     */
    @GET("history/{id}")
    suspend fun getHisTemplateDesForId(@Path("id") id: String): BaseData<TemplateData?>

    /**
     * 删除历史记录
     */
    @DELETE("history/{id}")
    suspend fun deleteHisTemplateForId(@Path("id") id: String): BaseData<Any?>

    @HTTP(method = "DELETE", hasBody = true, path = "history/batch")
    suspend fun deleteBatchHisTemplate(@Body ids: DeleteIds): BaseData<Any?>


    /**
     * 保存模板
     */
    @POST("stencil")
    suspend fun addTemplate(@Body params: Map<String, Any?>): BaseData<String?>

    /**
     * app使用的bannerOrGuider操作
     */
    @GET("operation/{operationType}/list")
    suspend fun getBannerOrGuider(@Path("operationType") operationType: String): BaseData<RequestDataList<BannerData>?>

    /**
     * 获取热门搜索
     */
    @GET("search/hot")
    suspend fun getMaterialLibHotList(): BaseData<List<SearchHotData>?>

    /**
     * 获取模板热门搜索
     */
    @GET("search/hotWords/{limit}")
    suspend fun getSearchHotWords(@Path("limit") limit: String): BaseData<RequestDataList<SearchHisData>?>

    /**
     * 获取搜索列表
     */
    @POST("search")
    suspend fun getSearchList(@Body params: Map<String, Any>, @HeaderMap headers: Map<String, String>): BaseData<List<SearchHotData>?>

    /**
     * 获取模板素材列表
     */
    @GET("stencil/category")
    suspend fun getMaterialLibTemplateCategory(@HeaderMap headers: Map<String, String>): BaseData<RequestDataList<MaterialTabData>?>

    /**
     * 获取贴纸素材列表
     */
    @GET("stickers/category")
    suspend fun getMaterialLibStickerCategory(): BaseData<RequestDataList<MaterialTabData>?>

    /**
     * 获取边框素材列表
     */
    @GET("border/category")
    suspend fun getMaterialLibFrameCategory(): BaseData<RequestDataList<MaterialTabData>?>
}
