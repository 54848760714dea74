/*
 * Fetches the details of one text element's font from the API and records the font's name and file
 * URL in the set the caller passes in, returning whether that worked. invoke builds a GET request
 * with a bearer token from the activity's conversationId and a client-id header, runs it
 * synchronously, and parses the body as a BaseData wrapping TemplateData. Only parsed, non-null
 * data leads to a (name, url) pair being added to fontPathList.
 */
package com.valvotra.app.label.ui.flutter

import app.config.AppConfig
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.mvi.base.BaseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import app.config.getPlatformName

/**
 * 下载字体异步取值
 */
internal class FontDownloadDeferred(
    private val element: BaseElementData,
    private val activity: FlutterAiActivity,
    private val fontPathList: MutableSet<Pair<String, String>>
) {

    /**
     * Returns true only when the response is successful, has a body and parses to non-null data.
     * Any exception is caught and yields false, including the ClassCastException thrown when
     * element is not a TextElementData.
     */
    suspend operator fun invoke(): Boolean {
        return try {
            val request: Request = Request.Builder()
                .url(ApiConstant.getApiUrl() + "font/" + (element as TextElementData).fontName)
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
                val responseBody = gson.fromJson(execute.body?.string().also { Timber.a("下载字体:${it}") }, TypeToken.getParameterized(BaseData::class.java, TemplateData::class.java).type) as BaseData<TemplateData>
                responseBody.data?.let {
                    // A null file_url is stored as an empty string, so the pair is still added and
                    // true returned. Adding a pair equal to one already present leaves the set
                    // unchanged.
                    fontPathList.add(Pair(it.name, it.resources?.file_url ?: ""))
                    true
                } ?: false
            } else {
                execute.close()
                false
            }
        } catch (ex: Exception) {
            false
        }
    }
}
