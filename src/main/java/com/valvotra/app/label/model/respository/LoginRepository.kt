/*
 * Wraps the login, account, profile, password, login-record and file endpoints of LoginApi as
 * suspend calls that return BaseData, mostly by handing the API call straight to executeRequest
 * from BaseRepository. All calls share one loginApi created when the repository is built. File
 * upload builds a multipart request from a form field and a streamed file part. The login-record
 * spreadsheet export does not use executeRequest: it downloads the raw body on the IO dispatcher
 * into an app-specific file and builds the success or error BaseData itself.
 */
package com.valvotra.app.label.model.respository

import android.content.Context
import android.os.Environment
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.DeleteCode
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.PreLogin
import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.TokenData
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.label.model.data.UserLoginRecord
import com.valvotra.app.label.model.data.UserLoginRecordXls
import com.valvotra.app.label.model.http.RetrofitClient
import com.valvotra.app.label.model.http.api.LoginApi
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.base.BaseRepository
import com.valvotra.app.mvi.base.ReqState
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.Source
import okio.buffer
import okio.source
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.File
import java.io.FileOutputStream

class LoginRepository : BaseRepository() {

    /**
     * Created once per repository instance, and every request method below goes through this one
     * service.
     */
    private val loginApi: LoginApi = RetrofitClient.getService(LoginApi::class.java)

    suspend fun requestPreLogin(): BaseData<PreLogin> {
        return executeRequest { loginApi.preLoginData() }
    }

    suspend fun requestLoginCode(params: Map<String, Any>): BaseData<Any?> {
        return executeRequest { loginApi.getLoginCode(params) }
    }

    suspend fun requestLogin(params: Map<String, Any>): BaseData<TokenData> {
        return executeRequest { loginApi.login(params) }
    }

    suspend fun requestForgetCode(phone: String): BaseData<Any?> {
        return executeRequest { loginApi.getForgotCode(phone) }
    }

    suspend fun requestProfile(): BaseData<UserData> {
        return executeRequest { loginApi.getProfileData() }
    }

    @Deprecated("用旧密码修改密码流程已废弃")
    suspend fun requestPasswordSet(params: Map<String, Any>): BaseData<Any?> {
        return executeRequest { loginApi.passwordSet(params) }
    }

    suspend fun requestPasswordInit(params: Map<String, Any>): BaseData<Any?> {
        return executeRequest { loginApi.passwordInit(params) }
    }

    suspend fun requestPasswordReset(params: Map<String, Any>): BaseData<Any?> {
        return executeRequest { loginApi.passwordReset(params) }
    }

    suspend fun requestUpdateProfile(params: Map<String, Any>): BaseData<Any?> {
        Timber.a("requestUpdateProfile:${GsonBuilder().create().toJson(params)}")
        return executeRequest { loginApi.updateProfile(params) }
    }

    suspend fun requestCancelCode(): BaseData<Any?> {
        return executeRequest { loginApi.getCancelCode() }
    }

    suspend fun requestCancelAccount(code: String): BaseData<Any?> {
        Timber.a("requestCancelAccount:$code")
        return executeRequest { loginApi.cancelUser(DeleteCode(code)) }
    }

    /**
     * isImage only chooses the part's content type. The file is not read here; FileRequestBody
     * opens it when the request body is written.
     */
    suspend fun uploadFile(fileType: String, filePath: String, isImage: Boolean = true): BaseData<ImageFileData> {
        Timber.a("uploadFile:$fileType,$filePath,$isImage")
        val file = File(filePath)
        val requestBody = FileRequestBody(isImage, file)
        // The request carries two parts: a plain form field named file_type, and a part named file
        // whose filename is the file's last path segment, so /x/a.png is sent as a.png.
        val type = MultipartBody.Part.createFormData("file_type", fileType)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        return executeRequest { loginApi.fileUpload(type, part) }
    }

    suspend fun requestFileDesData(id: String): BaseData<ImageFileData> {
        Timber.a("requestFileDesData:$id")
        return executeRequest { loginApi.getFileDes(id) }
    }

    suspend fun requestLoginRecord(): BaseData<RequestDataList<UserLoginRecord>> {
        return executeRequest { loginApi.getLoginRecord() }
    }

    /**
     * The response is raw bytes rather than a wrapped reply, so the result is built here: code 0
     * with the saved path, or code -1 with state Error.
     */
    suspend fun requestLoginRecordXls(): BaseData<UserLoginRecordXls> {
        val context = App.context
        // The fixed name gives the same path on every call, and any earlier export there is
        // deleted first.
        val file = getExportFile(context, "个人信息收集表")
        try {
            // Both the download and the disk write run on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val responseBody = loginApi.getLoginRecordXls()
                writeBody(responseBody, file.absolutePath)
            }
        } catch (e: Exception) {
            val apiException = BaseData<UserLoginRecordXls>()
            apiException.code = -1
            apiException.state = ReqState.Error
            apiException.msg = "导出失败，请稍后重试"
            return apiException
        }
        val data = UserLoginRecordXls(file.absolutePath)
        val apiResponse = BaseData<UserLoginRecordXls>()
        apiResponse.code = 0
        apiResponse.state = ReqState.Success
        apiResponse.data = data
        apiResponse.msg = ""
        return apiResponse
    }

    /**
     * Returns dir/name.xlsx in the app's external documents directory, deleting any existing file
     * at that path first.
     */
    private fun getExportFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        if (File(dir, "$name.xlsx").exists()) {
            File(dir, "$name.xlsx").delete()
        }
        return File(dir, "$name.xlsx")
    }

    private suspend fun writeBody(body: ResponseBody, path: String) {
        val file = File(path)
        // Copies in 1024-byte chunks until read returns -1, so a 2500-byte body is written as
        // 1024, 1024 and 452 bytes. The nested use blocks close both streams, even when an
        // exception is thrown.
        body.byteStream().use { ios ->
            FileOutputStream(file).use { fos ->
                val buffer = ByteArray(1024)
                var len: Int
                while (ios.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
            }
        }
    }

    /**
     * contentLength is not overridden, so OkHttp treats the length as unknown and streams the file
     * as it is written.
     */
    class FileRequestBody(val image: Boolean, val file: File) : RequestBody() {
        override fun contentType(): MediaType? {
            return if (image) {
                "image/*".toMediaType()
            } else {
                "text/plain".toMediaType()
            }
        }

        /**
         * Opens a fresh source on each write, copies the whole file into the sink, and closes the
         * file afterwards.
         */
        override fun writeTo(sink: BufferedSink) {
            val source: Source = file.source().buffer()
            source.use { sink.writeAll(it) }
        }
    }
}
