/*
 * Binds template rows in a RecyclerView, showing for each a download marker, a rounded color
 * swatch and a cover image. Whether the marker shows depends on whether a cached file exists for
 * the template id. The cover image is read from a cache file when one exists. Otherwise
 * loadAndSaveImage fetches the URL with Coil, shows it and saves it as a PNG. If that fetch fails,
 * it asks the API for the file record and loads the URL it returns. The image view's tag ties each
 * row to its request, and every coroutine runs in the adapter's main-thread scope, which is
 * cancelled on detach.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.FileData
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.dpToPxInt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.AppConfig
import app.label.binding.LabelTemplateTypeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream

/**
 * The adapter is itself the CoroutineScope, delegated to MainScope, so every launch below starts
 * on the main thread and all rows share one job.
 */
class TemplateTypeAdapter : BaseQuickAdapter<TemplateData, TemplateTypeAdapter.TemplateViewHolder>(), CoroutineScope by MainScope() {
    /**
     * Holds 8dp converted to pixels, and is recomputed each time a holder is created; the literal
     * 8f applies only before the first holder exists.
     */
    private var cornerRadius = 8f
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): TemplateViewHolder {
        cornerRadius =  context.dpToPxInt( 8).toFloat()
        return TemplateViewHolder(parent)
    }

    /**
     * Inflates the row binding against the parent without attaching it, because RecyclerView
     * attaches the view itself.
     */
    class TemplateViewHolder(parent: ViewGroup, val binding: LabelTemplateTypeBinding = LabelTemplateTypeBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int, item: TemplateData?) {
        item?.apply {
            // 获取缓存路径
            val cacheKey =  FolderInfo.TEMPLATE_DOWNLOAD.let { "${it.folderName}${File.separator}${it.prefix}${id}${it.suffix}" }
            val fontCacheFile = File(context.cacheDir, cacheKey)
            if (!fontCacheFile.exists()) {
                holder.binding.ivTextFontDown.visible()
            } else {
                // 判断是否下载过，如果有下载过隐藏图标
                holder.binding.ivTextFontDown.gone()
            }
            try {
                val color = color
                // Treats null, empty, blank, and the literal text "null" in any letter case as no
                // color.
                if (!color.isNullOrEmpty() && !"null".equals(color.trim(), true) && color.trim().isNotEmpty()) {
                    // A value such as "#FF8800" is parsed as given, while "FF8800" goes to the
                    // else branch and gets a leading # first.
                    if (color.startsWith("#")){
                        val gradientDrawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            // Inside apply this sets the drawable's own cornerRadius, not the
                            // adapter field.
                            cornerRadius = context.dpToPxInt( 8).toFloat()
                            this.setColor(color.toColorInt())
                        }
                        holder.binding.vTemplateIcon.background = gradientDrawable
                    } else {
                        val gradientDrawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = context.dpToPxInt(8).toFloat()
                            this.setColor(("#$color").toColorInt())
                        }
                        holder.binding.vTemplateIcon.background = gradientDrawable
                    }

                } else {
                    // The background must be reset explicitly, because a recycled holder would
                    // otherwise keep the previous row's swatch.
                    holder.binding.vTemplateIcon.setBackgroundColor(Color.TRANSPARENT)
                }
            } catch (e : Exception) {
               // An unparseable color string makes toColorInt throw; it ends up here and the
               // swatch is left transparent.
               e.printStackTrace()
                holder.binding.vTemplateIcon.setBackgroundColor(Color.TRANSPARENT)
            }

            // Clearing the tag and showing the placeholder first stops a recycled view from
            // keeping an old image or accepting an earlier request's result.
            holder.binding.ivTextFont.tag = null
            holder.binding.ivTextFont.setImageResource(R.drawable.ic_placeholder)
            cover_image?.apply {
                file_url?.let { url ->
                    if(!url.isNullOrEmpty() && !"null".equals(url.trim(), true) && url.trim().isNotEmpty()){
                        // Creates the cover folder before any save, so the later PNG write in
                        // loadAndSaveImage has a directory to write into.
                        val templateFolderFile = FolderInfo.TEMPLATE.let { "${context.cacheDir}${File.separator}${it.folderName}${File.separator}" }
                        if (!File(templateFolderFile).exists()) {
                            File(templateFolderFile).mkdirs()
                        }
                        // The file is named by file_id, matching the path loadAndSaveImage writes
                        // to, so a later bind of the same cover reads it from disk.
                        val templateFile = FolderInfo.TEMPLATE.let{ File("${context.cacheDir}${File.separator}${it.folderName}${File.separator}${it.prefix}${file_id}${it.suffix}")}
                        if (templateFile.exists()) {
                            templateFile.let {
                                holder.binding.ivTextFont.load(templateFile) {
                                    bitmapConfig(Bitmap.Config.ARGB_8888)
                                    placeholder(R.drawable.ic_placeholder)
                                    error(R.drawable.ic_placeholder)
                                }
                            }
                        } else {
                            // loadAndSaveImage compares the view's tag with this id before showing
                            // anything, so a row rebound to another item ignores a stale result.
                            holder.binding.ivTextFont.tag = file_id.toString()
                            loadAndSaveImage(url, file_id.toString(), holder.binding.ivTextFont)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the url with a one-off ImageLoader and waits for the result inside a main-scope
     * coroutine. On success it shows the bitmap if the view's tag still equals categoryId, then
     * saves it as a PNG on IO. On error it looks up the file record by categoryId over HTTP and
     * loads the returned file_url. Every exception is swallowed by the outer catch.
     */
    private fun loadAndSaveImage(url: String, categoryId: String, imageView: AppCompatImageView) {
        launch {
            try {
                // The request has no target, so execute returns the result here instead of drawing
                // into a view.
                val imageLoader = ImageLoader.Builder(context).build()
                val imageRequest = ImageRequest.Builder(context)
                    .data(url)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()
                // 使用 Coil 在后台线程执行请求
                val result = imageLoader.execute(imageRequest)
                when (result) {
                    is SuccessResult -> {
                        // The cast assumes a BitmapDrawable; any other drawable throws
                        // ClassCastException, which the outer catch swallows.
                        val bitmap = (result.drawable as BitmapDrawable).bitmap
                        // Feeds the already decoded bitmap back through Coil, so the placeholder
                        // and error settings also apply to this display.
                        if (imageView.tag == categoryId) runCatching {
                            val imageRequest = ImageRequest.Builder(imageView.context)
                                .data(bitmap) // 使用下载的 Bitmap
                                .target(imageView) // 目标 ImageView
                                .bitmapConfig(Bitmap.Config.ARGB_8888)
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .build()
                            // 加载图片
                            Coil.imageLoader(imageView.context).enqueue(imageRequest)
                        }
                        // Uses the same folder and name pattern as the cache check in
                        // onBindViewHolder; the file is written even if the row has since been
                        // recycled.
                        val file = File(context.cacheDir,
                            FolderInfo.TEMPLATE.let { "${it.folderName}${File.separator}${it.prefix}${categoryId}${it.suffix}" })
                        // The write runs on the IO dispatcher; for PNG the quality value of 100 is
                        // ignored, since the format is lossless.
                        launch(Dispatchers.IO){
                            // 在后台线程保存文件
                            runCatching {
                                FileOutputStream(file).use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                    out.flush()
                                }
                            }

                        }
                    }
                    is ErrorResult -> {
                        // The fallback runs on IO: it fetches file/{categoryId}, parses the reply,
                        // and loads the file_url it contains.
                        runCatching {
                            launch(Dispatchers.IO) {
                                try {
                                    // The stored login token is read from the default MMKV store
                                    // and sent as a Bearer header.
                                    val token: String? = MmkvUtils.defaultStore.decodeValue<String>("KV_TOKEN")
                                    val request = Request.Builder().apply {
                                        url(ApiConstant.getApiUrl() + "file/${categoryId}")
                                        addHeader("Authorization", "Bearer $token")
                                        addHeader("User-Agent", "fun_label")
                                        addHeader("client-id", AppConfig.platformName)
                                        get()
                                    }.build()

                                    // A new OkHttpClient is built for each call; execute blocks,
                                    // which is why this runs on the IO dispatcher.
                                    val call = OkHttpClient.Builder().build().newCall(request)
                                    val response = call.execute()
                                    if (response.isSuccessful && response.body != null) {
                                        val info = response.body?.string()
                                        Timber.d("下载图片:$info")
                                        // Builds the runtime type BaseData<FileData> for Gson,
                                        // because the generic argument is erased and can't be
                                        // taken from a class literal.
                                        val baseDataType = TypeToken.getParameterized(
                                            BaseData::class.java,
                                            FileData::class.java
                                        ).type
                                        // 使用baseDataType进行反序列化
                                        val baseData: BaseData<FileData> = Gson().fromJson(info, baseDataType)
                                        val fileData = baseData?.data
                                        fileData?.file_url?.apply {
                                            // Applies the same non-blank, not-"null" check as
                                            // onBindViewHolder, plus the tag check, so only the
                                            // row still showing this id is updated.
                                            if(!isNullOrEmpty() && !"null".equals(trim(), true) && trim().isNotEmpty() && imageView.tag == categoryId) {
                                                imageView.load(fileData.file_url) {
                                                    bitmapConfig(Bitmap.Config.ARGB_8888)
                                                    placeholder(R.drawable.ic_placeholder)
                                                    error(R.drawable.ic_placeholder)
                                                }
                                            }
                                        }
                                    }
                                    // Closes the response so its connection is released after the
                                    // body has been read.
                                    response.close()
                                } catch (e: Throwable) {
                                    // 主线
                                    withContext(Dispatchers.Main) {
                                        // 直接设置占位图到目标 ImageView
                                        runCatching { if (imageView.tag == categoryId) imageView.setImageResource(R.drawable.ic_placeholder) }
                                    }
                                }
                            }
                        }.onFailure {
                            // Runs only if launching the IO coroutine itself throws; it switches
                            // to the main thread before touching the view.
                            withContext(Dispatchers.Main) {
                                runCatching { imageView.setImageResource(R.drawable.ic_placeholder) }
                            }
                        }
                    }
                }
            } catch (_: Throwable) { }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels the MainScope job, which also stops any downloads and saves still in flight for
        // this adapter.
        cancel()
    }

}
