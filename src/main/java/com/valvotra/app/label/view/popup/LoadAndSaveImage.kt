/*
 * Asks the API for the file record of a category id, sending the stored bearer token. It reads the
 * returned file URL and passes it to Coil to load into the image view. If any step throws, the
 * placeholder is set on the main thread instead. execute() blocks the calling thread, so the
 * caller's dispatcher decides where the network call runs.
 */
package com.valvotra.app.label.view.popup

import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.FileData
import com.valvotra.app.label.R
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.utils.MmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import com.valvotra.app.mvi.utils.getDefaultStore

// 私有函数，获取图片文件信息并加载到ImageView，失败时显示占位图
internal suspend fun loadAndSaveImage(
    categoryId: String, imageView: AppCompatImageView
) {
    // runCatching catches throws from the token read, the network call and the JSON parsing; a
    // failed response or a missing URL simply falls through and leaves the view unchanged.
    runCatching {
        //从本地获取Token信息
        val store = MmkvUtils.getDefaultStore()
        Timber.d("T::class,${String::class},KV_TOKEN,${String::class.simpleName}")
        // If no token is stored, the default empty string is used.
        val token =
            store.decodeString("KV_TOKEN", "") as String
        // The URL is the API base plus "file/" plus the id, so id 42 gives base + "file/42".
        val file = Request.Builder().url(ApiConstant.getApiUrl() + "file/" + categoryId)
            .addHeader("Authorization", "Bearer $token").addHeader("User-Agent", "fun_label")
            .addHeader("client-id", AppConfig.platformName).get().build()
        // use closes the response even when reading or parsing throws.
        OkHttpClient.Builder().build().newCall(file).execute().use { response ->
        if (response.isSuccessful && (response.body != null)) {
            // string() consumes the body, so it can only be read once.
            val str: String? = response.body?.string()
            Timber.d("下载图片:$str")
            // getParameterized builds the BaseData<FileData> type at runtime because generic type
            // arguments are erased.
            val baseData: BaseData<FileData> =
                Gson().fromJson<BaseData<FileData>>(
                    str, TypeToken.getParameterized(BaseData::class.java, FileData::class.java).type
                )
            if (baseData.data != null) {
                val path = baseData.data!!.file_url
                // Rejects URLs that are null, empty, blank, or the text "null" in any case once it
                // is trimmed.
                if (!(path.isNullOrEmpty() || path.trim().equals(
                        "null", ignoreCase = true
                    ) || path.trim().isEmpty())) {
                    // 加载图片
                    val imageLoader: ImageLoader = coil.Coil.imageLoader(imageView.context)
                    val builder: ImageRequest.Builder =
                        ImageRequest.Builder(imageView.context) // 使用传入的context
                            .data(path) // 设置图片路径/链接等（根据需要调整）
                            .target(imageView) // 设置目标ImageView
                            .apply {
                                bitmapConfig(Bitmap.Config.ARGB_8888)
                                placeholder(R.drawable.ic_placeholder)
                                error(R.drawable.ic_placeholder)
                                transformations()
                            }
                    // enqueue returns at once; Coil loads in the background and shows the
                    // placeholder while loading and on error.
                    imageLoader.enqueue(builder.build())
                }
            }
        }
        }
    }.onFailure {
        // Views must be changed on the main thread, so execution switches there before the
        // placeholder is set.
        withContext(
            Dispatchers.Main
        ) { setPlaceholderImage(imageView) }
    }
}
