/*
 * Declares Retrofit suspend calls for accounts: pre-login check, code login, token refresh,
 * verification codes, and password reset, set and init. It also covers account cancellation,
 * reading and updating the profile, the login log and its export, and file lookup and upload.
 * Every call returns BaseData except getLoginRecordXls. That one returns the raw ResponseBody and
 * is marked @Streaming, so the body is not loaded into memory first, and the caller must read and
 * close it.
 */
package com.valvotra.app.label.model.http.api

import com.valvotra.app.label.model.data.DeleteCode
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.PreLogin
import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.TokenData
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.label.model.data.UserLoginRecord
import com.valvotra.app.mvi.base.BaseData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

@JvmSuppressWildcards
interface LoginApi {
    /**
     * 判断用户是否存在
     */
    @GET("auth/preLogin")
    suspend fun preLoginData(): BaseData<PreLogin?>

    /**
     * 获取用户信息
     */
    @GET("user/profile")
    suspend fun getProfileData(): BaseData<UserData?>

    /**
     * 获取登陆日志
     */
    @GET("user/login/log")
    suspend fun getLoginRecord(): BaseData<RequestDataList<UserLoginRecord>?>

    /**
     * 登陆日志导出
     */
    @GET("user/manifest/export")
    @Streaming
    suspend fun getLoginRecordXls(): ResponseBody

    /**
     * 验证码登陆
     */
    @POST("auth/v2/login")
    suspend fun login(@Body params: Map<String, Any?>): BaseData<TokenData?>

    /**
     *  刷新
     */
    @POST("auth/refresh")
    suspend fun refreshToken(@Body params: Map<String, Any?>): BaseData<TokenData?>


    /**
     * 获取忘记密码验证码
     */
    @GET("auth/forgotCode")
    suspend fun getForgotCode(@Query("mobile") phone: String): BaseData<Any?>

    /**
     * 重置密码
     */
    @POST("auth/v2/password/reset")
    suspend fun passwordReset(@Body params: Map<String, Any?>): BaseData<Any?>

    /**
     * 设置密码
     */
    @POST("auth/password")
    suspend fun passwordSet(@Body params: Map<String, Any?>): BaseData<Any?>

    /**
     * 获取登陆验证码
     */
    @POST("auth/loginCode")
    suspend fun getLoginCode(@Body params: Map<String, Any?>): BaseData<Any?>


    /**
     * 获取注销码
     */
    @GET("auth/cancelCode")
    suspend fun getCancelCode(): BaseData<Any?>


    /**
     * 注销
     */
    @HTTP(method = "DELETE", hasBody = true, path = "auth/cancel")
    suspend fun cancelUser(@Body deleteCode: DeleteCode): BaseData<Any?>

    /**
     * 设置密码
     */
    @POST("auth/v2/passwordInit")
    suspend fun passwordInit(@Body params: Map<String, Any?>): BaseData<Any?>

    /**
     * 更新用户头像信息
     */
    @POST("user/profile")
    suspend fun updateProfile(@Body params: Map<String, Any?>): BaseData<Any?>

    /**
     * 获取文件详情
     */
    @GET("file/{id}")
    suspend fun getFileDes(@Path("id") id: String): BaseData<ImageFileData?>

    /**
     * 文件上传
     */
    @Multipart
    @POST("file/upload")
    suspend fun fileUpload(@Part fileType: MultipartBody.Part, @Part file: MultipartBody.Part): BaseData<ImageFileData?>
}
