/*
 * Shows print history entries in a RecyclerView, each with an icon and a background chosen by the
 * entry's label type. For the icon, bindPrintHistory tries iconPathValue as a local file, then a
 * cached PNG named from timeValue. Only if neither exists does loadAndSaveImage download
 * iconPathValue with Coil, show it and write it to that cache path. The image view's tag holds the
 * bound entry's timeValue, so a late download only draws into a view still bound to that entry.
 * The adapter is its own main-thread coroutine scope, and each launch belongs to it until the
 * adapter is detached.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemPrintOfflineBinding
import coil.ImageLoader
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Because the adapter is a MainScope, launch calls here run on the main thread and may touch views
 * directly.
 */
class OfflinePrintAdapter : BaseQuickAdapter<PrintHistoryRoom,
        OfflinePrintAdapter.BindingViewHolder>(), CoroutineScope by MainScope() {

    /**
     * The default binding argument inflates the item layout against parent without attaching it,
     * so the root view gets layout params from parent.
     */
    class BindingViewHolder(
        parent: ViewGroup,
        val binding: ItemPrintOfflineBinding =
            ItemPrintOfflineBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * 下载
     */
    private fun loadAndSaveImage(url: String, categoryId: String, imageView: AppCompatImageView) {
        Timber.d("loadAndSaveImage:$url   ,$categoryId")
        this.launch {
            try { // 获取图片加载器实例
                // A new ImageLoader is built on every call; the request has no target, so the
                // result is handled by hand below.
                val imageLoader = ImageLoader.Builder(context).build()
                // 构建图片请求
                val request = ImageRequest.Builder(context)
                    .data(url) // 网络图片URL
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder) // 加载占位符图片
                    .error(R.drawable.ic_placeholder)
                    .build()
                // 异步执行请求，加载图片数据
                val result = imageLoader.execute(request)
                // 处理加载结果
                when (result) {
                    is SuccessResult -> { // 获取加载到的 Bitmap 对象

                        // A drawable that is not a BitmapDrawable makes this cast throw; the outer
                        // catch then logs it and shows the placeholder.
                        val drawable = result.drawable as BitmapDrawable
                        // The tag check skips the result when the holder was rebound while
                        // downloading. For example, a view bound to entry A is rebound to B; its
                        // tag becomes B's timeValue, so A's bitmap is not shown.
                        val bitmap = drawable.bitmap
                        // 显示加载到的 Bitmap 在 ImageView 中
                        if (imageView.tag == categoryId) imageView.setImageBitmap(bitmap)
                        // 保存 Bitmap 到本地
                        kotlin.runCatching {
                            // This path must match the one built in bindPrintHistory, or the next
                            // bind will not find the cached file and will download again.
                            val mkFile = File(
                                "${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}" +
                                        "${FolderInfo.PRINT_ORIGINAL.prefix}$categoryId${FolderInfo.PRINT_ORIGINAL.suffix}"
                            )
                            // The PNG write runs on the IO dispatcher as a child of the adapter
                            // scope, so detaching also cancels it. Write errors are swallowed by
                            // runCatching.
                            launch(Dispatchers.IO) {
                                kotlin.runCatching {
                                    FileOutputStream(mkFile).use { out ->
                                        // 使用 PNG 格式压缩位图并写入文件
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                        out.flush()
                                    }
                                }
                            }

                        }
                    }

                    is ErrorResult -> {
                        Timber.d("ErrorResult:${result.throwable}")
                        withContext(Dispatchers.Main) {
                            kotlin.runCatching {
                                // Uses the same tag guard as the success branch, so the
                                // placeholder only replaces the image of a view still bound to
                                // this entry.
                                if (imageView.tag == categoryId) imageView.setImageResource(R.drawable.ic_placeholder) // 显示占位图
                            }
                        }
                    }
                }

            } catch (e: Throwable) {
                // 加载失败时记录异常并显示占位图
                if (e is CancellationException) throw e
                // Reached for failures other than cancellation, such as the BitmapDrawable cast;
                // cancellation is rethrown so the coroutine ends normally.
                Timber.e(e, "loadAndSaveImage failed: $url")
                if (imageView.tag == categoryId) imageView.setImageResource(R.drawable.ic_placeholder)
            }


        }
    }

    private fun bindPrintHistory(
        holder: BindingViewHolder,
        position: Int,
        item: PrintHistoryRoom?
    ) {
        // The tag is set before any loading, even when item is null, so downloads started for a
        // previous entry no longer match this view.
        holder.binding.ivPrintHisIcon.tag = item?.timeValue
        try {
            item?.let {
                // A null iconPathValue throws here; the catch below only prints it, and the
                // background is then left unset.
                if (File(it.iconPathValue!!).exists()) {
                    holder.binding.ivPrintHisIcon.load(File(item.iconPathValue!!)) {
                        bitmapConfig(Bitmap.Config.ARGB_8888)
                    }
                } else {
                    val mkFiles =
                        File("${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}")
                    // Creating the folder here lets the later FileOutputStream in loadAndSaveImage
                    // create its file.
                    if (!mkFiles.exists()) {
                        mkFiles.mkdirs()
                    }
                    val file = File(
                        "${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}" +
                                "${FolderInfo.PRINT_ORIGINAL.prefix}${item.timeValue}${FolderInfo.PRINT_ORIGINAL.suffix}"
                    )
                    // A hit means an earlier download already saved this entry's icon.
                    if (file.exists()) {
                        holder.binding.ivPrintHisIcon.load(file) {
                            bitmapConfig(Bitmap.Config.ARGB_8888)
                        }

                    } else {
                        // iconPathValue is used as the download URL, and timeValue is both the
                        // cache-file key and the tag key.
                        loadAndSaveImage(
                            item.iconPathValue!!,
                            it.timeValue,
                            holder.binding.ivPrintHisIcon
                        )
                    }

                }
                // Continuous labels get one background shape; every other label type gets the gap
                // shape.
                if (it.labelTypeValue == LabelType.CONTINUOUS_LABEL.name) {
                    holder.binding.vPrintHisBg.setBackgroundResource(R.drawable.shape_rect_continue_r8)
                } else {
                    holder.binding.vPrintHisBg.setBackgroundResource(R.drawable.shape_rect_gap_r8)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): BindingViewHolder {
        return BindingViewHolder(parent).also {
            val screenWidth = context.resources.displayMetrics.widthPixels
            // The width is the screen width less 48 dp. For example, on a 1080 px screen where 48
            // dp comes to 144 px, each item is 936 px wide.
            val itemWidth = screenWidth - context.dpToPxInt(48)
            val layoutParams = it.itemView.layoutParams
            layoutParams.width = itemWidth
            // The params are assigned back so the view picks up the new width.
            it.itemView.layoutParams = layoutParams
        }
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        item: PrintHistoryRoom?
    ) {
        bindPrintHistory(holder, position, item)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling the scope's children here also cancels pending loads and file writes; the
        // scope itself stays active, so a reattached adapter downloads icons again.
        coroutineContext.cancelChildren()
    }


}
