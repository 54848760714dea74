/*
 * Fetches the sticker file URL for one category and records it in a set shared with the caller.
 * invoke sends a GET request carrying the activity's conversationId as a bearer token, parses the
 * reply as BaseData<ImageFileData>, and adds the category and URL to the set. It returns true only
 * when that add step is reached, and false otherwise.
 */
package com.valvotra.app.label.ui.flutter

import app.config.AppConfig
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.mvi.base.BaseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import app.config.getPlatformName

class StickerDownloadDeferred(
    private val categoryId: String,
    private val activity: FlutterAiActivity,
    private val stickerPathList: MutableSet<Pair<Long, String>>
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        try {
            val request = Request.Builder()
                .url("${ApiConstant.getApiUrl()}stickers/url/${categoryId}")
                .addHeader("Authorization", "Bearer ${activity.conversationId}")
                .addHeader("User-Agent", "fun_label")
                .addHeader("client-id", AppConfig.getPlatformName())//平台名称
                .get()
                .build()
            val okHttpClient = OkHttpClient.Builder().build()
            val callBack = okHttpClient.newCall(request)
            // use closes the response when the block exits, including on the early return.
            callBack.execute().use { response ->
            // 成功返回的结果
            if (response.isSuccessful) {
                if (response.body != null) {
                    val string = response.body?.string()
                    Timber.d("合成，下载贴纸包:" + string)
                    val listType =
                        TypeToken.getParameterized(BaseData::class.java, ImageFileData::class.java).type
                    val item = Gson().fromJson<BaseData<ImageFileData>>(
                        string,
                        listType
                    )
                    val imageFileData = item.data
                    if (imageFileData != null) {
                        // For example, id "12" adds (12L, url). Adding a pair that is already in
                        // the set leaves the set unchanged. A non-numeric id throws here and gives
                        // false.
                        stickerPathList.add(Pair(categoryId.toLong(), imageFileData.file_url))
                        return true
                    }
                }
            }
            }
        } catch (e: Exception) {
            // Network, parsing and id-conversion failures all end here as false.
            return false
        }
        return false
    }


}
