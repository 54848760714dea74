/*
 * Fetches the file record for one image element's category from the API. When the record carries a
 * usable URL, it adds a (categoryId, url) pair to the set the caller passes in and returns whether
 * it did. invoke sends a GET request with a bearer token from the activity's conversationId, runs
 * it synchronously and parses the body as a BaseData wrapping FileData. The URL is checked before
 * anything is written.
 */
package com.valvotra.app.label.ui.flutter

import app.config.AppConfig
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.FileData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.mvi.base.BaseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import app.config.getPlatformName

/**
 * 下载边框异步取值
 */
internal class FrameDownloadDeferred(
    private val element: BaseElementData,
    private val activity: FlutterAiActivity,
    private val framePathList: MutableSet<Pair<String, String>>
) {

    /**
     * Any exception is caught and reported as false, whether from the network call, from parsing,
     * or from element not being an ImageElementData.
     */
    suspend operator fun invoke(): Boolean {
        return try {
            val request: Request = Request.Builder()
                .url(ApiConstant.getApiUrl() + "file/" + (element as ImageElementData).categoryId)
                .addHeader("Authorization", "Bearer " + activity.conversationId)
                .addHeader("User-Agent", "fun_label")
                .addHeader("client-id", AppConfig.getPlatformName())
                .get()
                .build()
            val call = OkHttpClient.Builder()
                .build()
                .newCall(request)
            val execute = call.execute()
            if (execute.isSuccessful && execute.body != null) {
                val gson = Gson()
                val responseBody = gson.fromJson(execute.body?.string().also { Timber.a("下载边框包:${it}") }, TypeToken.getParameterized(BaseData::class.java, FileData::class.java).type) as BaseData<FileData>
                // After trimming, the URL must be non-empty and must not be the literal text null
                // in any letter case. For example, " NULL " or "   " returns false and leaves the
                // set untouched.
                if (responseBody.data != null && !responseBody.data?.file_url?.trim().equals("null", ignoreCase = true) && responseBody.data?.file_url?.trim()?.isNotEmpty() == true) {
                    framePathList.add(Pair((element as ImageElementData).categoryId.toString(), responseBody.data?.file_url ?: ""))
                    true
                } else {
                    false
                }
            } else {
                execute.close()
                false
            }
        } catch (ex: Exception) {
            false
        }
    }
}
