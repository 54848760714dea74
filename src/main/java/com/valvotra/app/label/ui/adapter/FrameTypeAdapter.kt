/*
 * Shows frame thumbnails in a RecyclerView, choosing each image source in onBindViewHolder. Items
 * with no resources load a drawable resource whose id is the item id. Otherwise a PNG cached under
 * the FRAME folder of the cache dir, named prefix + id + suffix, is used if it exists; if not,
 * loadAndSaveImage downloads the URL with Coil, shows it and writes it to that same path so later
 * binds find it on disk. The adapter is its own coroutine scope, and the view tag holding the item
 * id keeps a recycled view from showing another item's late result.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import app.label.binding.ItemLabelFrameTypeBinding
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FrameTypeAdapter : BaseQuickAdapter<FrameData, FrameTypeAdapter.FrameViewHolder>(), CoroutineScope {

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so one failed load does not
     * cancel the others; every launch in this adapter is a child of it.
     */
    private val coroutineScope = MainScope()
    private var cornerRadius = 8f;

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    class FrameViewHolder(
        parent: ViewGroup,
        val binding: ItemLabelFrameTypeBinding = ItemLabelFrameTypeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * 根据url加载图片并保存到本地
     * @param url 图片下载地址(网络地址)
     * @param categoryId 文件名称中的唯一标识
     * @param imageView 要加载图片的View
     */
    private fun loadAndSaveImage(url: String?, categoryId: Long, imageView: AppCompatImageView) {
        /**
         * Runs on the main dispatcher, so the view updates below need no thread switch; any
         * exception ends only this load and is swallowed by the outer catch.
         */
        launch {
            try {
                // A fresh loader is built on every call, and execute returns the result object
                // instead of writing into the view, so this code decides itself whether the view
                // still wants the image.
                val imageLoader = ImageLoader.Builder(context).build()
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()
                when (val result = imageLoader.execute(request)) {
                    is SuccessResult -> {
                        // 获取 Bitmap
                        val drawable = result.drawable
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        // The holder may have been rebound to another item while the download ran;
                        // the tag set in onBindViewHolder must still equal this id, or the bitmap
                        // is only cached and not shown.
                        if (imageView.tag == categoryId) {
                            imageView.setImageBitmap(bitmap)
                        }

                        // 保存到本地缓存目录
                        try {
                            val folderPath =
                                "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
                            // 确保目录存在
                            if (!File(folderPath).exists()) {
                                File("${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}").mkdirs()
                            }
                            // The name must match the one built in onBindViewHolder, so the next
                            // bind of this id loads from disk, e.g. prefix + 42 + suffix for id
                            // 42.
                            val targetFile = File(
                                "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${categoryId}${FolderInfo.FRAME.suffix}"
                            )
                            // The PNG is encoded on the IO dispatcher to keep disk work off the
                            // main thread; it is a child of this scope, so cancel() in
                            // onDetachedFromRecyclerView also stops unfinished writes. PNG is
                            // lossless, so the quality value has no effect.
                            launch(Dispatchers.IO) {
                                try {
                                    FileOutputStream(targetFile).use { out ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                        out.flush()
                                    }
                                } catch (e: Throwable) {
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }

                    is ErrorResult -> {
                        Timber.d("ErrorResult:${result.throwable}")
                        withContext(Dispatchers.Main) {
                            try {
                                // Same tag check as the success path, so a late failure does not
                                // overwrite the image of a newly bound item.
                                if (imageView.tag == categoryId) {
                                    imageView.setImageResource(R.drawable.ic_placeholder)
                                }
                            } catch (e: Throwable) {
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // 加载失败时忽略异常
            }
        }
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int, item: FrameData?) {
        // Set before any load starts so the async path can compare it later; a null item leaves
        // the tag null and loads nothing.
        holder.binding.ivTextFont.tag = item?.id
        item?.let {
            if (item.resources == null) {
                // With no remote resource the id itself is used as a drawable resource id,
                // narrowed from Long to Int.
                holder.binding.ivTextFont.load(item.id.toInt()) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                }
            } else {
                //先判断本地是否有图片
                val file =
                    File("${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${item.id}${FolderInfo.FRAME.suffix}")
                if (file.exists()) {
                    Timber.d("有本地图片的:${file.path}")
                    holder.binding.ivTextFont.load(file) {
                        bitmapConfig(Bitmap.Config.ARGB_8888)
                    }
                } else {
                    // 直接用URL加载
                    if (item.resources != null && item.resources!!.file_url != null && !item.resources!!.file_url?.trim()
                            .equals("null", true) && item.resources!!.file_url?.trim().orEmpty()
                            .isNotEmpty()
                    ) {
                        // Reached only when file_url is non-null, not blank and not the text
                        // "null" in any case after trimming, e.g. " NULL " is rejected; otherwise
                        // nothing is loaded into the view.
                        Timber.d("网络图片的:${item.resources}")
                        val folderPath =
                            "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
                        // 确保目录存在
                        if (!File(folderPath).exists()) {
                            File("${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}").mkdirs()
                        }
                        val file =
                            File("${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${item.id}${FolderInfo.FRAME.suffix}")
                        if (file.exists()) {
                            holder.binding.ivTextFont.load(file) {
                                bitmapConfig(Bitmap.Config.ARGB_8888)
                            }
                        } else {
                            // No cached copy exists, so the image is fetched from the network and
                            // saved for later binds.
                            loadAndSaveImage(
                                item.resources!!.file_url,
                                item.id,
                                holder.binding.ivTextFont
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels the scope, and with it every download and write still running.
        cancel()
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): FrameViewHolder {
        // Converts 8 dp to pixels for the context of each new holder.
        cornerRadius = context.dpToPxInt(8).toFloat()
        return FrameViewHolder(parent)
    }
}
