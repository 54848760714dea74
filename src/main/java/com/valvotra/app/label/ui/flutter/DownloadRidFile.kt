/*
 * Turns the resource id in a channel message into a file URL by calling the API's file endpoint,
 * using the activity's conversation id as the bearer token. The JSON reply is parsed as BaseData
 * wrapping FileData. A non-success status, an empty body, a missing URL or any exception yields an
 * empty string.
 */
package com.valvotra.app.label.ui.flutter

import app.config.AppConfig
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.FileData
import com.valvotra.app.label.model.data.ChannelMessageRequest
import com.valvotra.app.mvi.base.BaseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

suspend fun downloadRidFile(
    messageRequest: ChannelMessageRequest,
    activity: FlutterAiActivity
): String {
    var fileUrlResult = ""
    Timber.d("开始rid请求：" + ApiConstant.getApiUrl() + "file/" + messageRequest.rId)
    try {
        val request: Request = Request.Builder()
            .url(ApiConstant.getApiUrl() + "file/" + messageRequest.rId)
            .addHeader("Authorization", "Bearer " + activity.conversationId)
            .addHeader("User-Agent", "fun_label")
            .addHeader("client-id", AppConfig.platformName)
            .get()
            .build()
        // only the URL is logged so the Authorization header stays out of the log
        Timber.d("下载rid文件,request:${request.url}")
        // A new client is built for each call, and execute blocks the current thread until the
        // reply arrives.
        val okHttpClient = OkHttpClient.Builder().build()
        val call = okHttpClient.newCall(request)
        val response = call.execute()
        // use closes the response and its body once the branch value has been computed.
        fileUrlResult = response.use { if (response.isSuccessful) {
            if (response.body != null) {
                val resultStr = response.body?.string()
                Timber.d("下载rid文件:$resultStr")
                // The parameterized type tells Gson to build FileData inside BaseData, which the
                // raw class alone cannot express.
                val type =
                    TypeToken.getParameterized(
                        BaseData::class.java,
                        FileData::class.java
                    ).type
                val gson = Gson()
                val result = gson.fromJson<BaseData<FileData>>(resultStr, type)
                val dataObj: FileData? = result.data
                val fileUrl = dataObj?.file_url
                // blank or literal "null" URLs count as missing
                if (fileUrl != null && !fileUrl.trim().equals("null", true) && fileUrl.trim().isNotEmpty()) {
                    fileUrl
                } else ""
            } else ""
        } else "" }
    } catch (e: Exception) {
        // Network errors and malformed JSON both end here, and both give an empty string.
        fileUrlResult = ""
        e.printStackTrace()
        Timber.d("得到rid文件地址,eeeeeeee:" + Unit)
    }
    return fileUrlResult
}
