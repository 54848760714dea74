/*
 * Binds frame items into a RecyclerView and shows each frame's thumbnail from a per-id PNG in the
 * app cache when it exists; otherwise it downloads the image with Coil and writes it to that
 * cache. onBindViewHolder builds the cache path from FolderInfo.FRAME and, on a miss, hands the
 * URL to loadAndSaveImage, which runs on the adapter's own main-thread coroutine scope. The image
 * view's tag holds the bound item id, so a late download only paints a view that still shows the
 * same item. Detaching the adapter cancels that scope.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.FrameItemBinding
import coil.ImageLoader
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.chad.library.adapter4.BaseDifferAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class RecommendFrameAdapter : BaseDifferAdapter<FrameData, RecommendFrameAdapter.FrameViewHolder>(FrameDiffCallback()), CoroutineScope {
    private var spacing = 8f
    /**
     * Backs coroutineContext, so the bare launch calls below run on the main dispatcher under this
     * scope's job.
     */
    private val scope = MainScope()

    class FrameViewHolder(
        parent: ViewGroup,
        val binding: FrameItemBinding = FrameItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int, item: FrameData?) {
        runCatching {
            item ?: return@runCatching
            // The id stored here is what loadAndSaveImage compares against before painting,
            // because a recycled holder may be rebound to another item while a download is
            // running.
            holder.binding.frameIcon.tag = item.id
            holder.binding.frameTitle.text = item.name
            // For id 42 this gives cacheDir/folderName/prefix42suffix. The save step in
            // loadAndSaveImage builds the same path, so a file written there is found on the next
            // bind.
            val cacheDir = "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${item.id}${FolderInfo.FRAME.suffix}"
            val exitFile = File(cacheDir)
            if (exitFile.exists()) {
                holder.binding.frameIcon.load(exitFile) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                }
            } else {
                // With no resources the bind stops after the title, and nothing is loaded into the
                // icon.
                item.resources ?: return@runCatching
                val imageUrl = item.resources!!.file_url?:""
                // Because runCatching is inline, this bare return leaves onBindViewHolder itself,
                // so a blank URL or the literal text null ends the bind.
                if (imageUrl.trim().equals("null",ignoreCase = true) ||  imageUrl.trim().isEmpty()) return
                val cacheDir1 = "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
                val cacheDir1File = File(cacheDir1)
                // The folder must exist before the download's FileOutputStream can create the PNG
                // inside it.
                if (!cacheDir1File.exists()) {
                    val cacheDir2 = "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
                    File(cacheDir2).mkdirs()
                }
                val cacheDir2 = "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${item.id}${FolderInfo.FRAME.suffix}"
                val exitFile2 = File(cacheDir2)
                if (exitFile2.exists()) {
                    holder.binding.frameIcon.load(exitFile2) {
                        bitmapConfig(Bitmap.Config.ARGB_8888)
                    }
                } else {
                    val imageUrl = item.resources!!.file_url
                    val categoryId = item.id
                    val imageIcon = holder.binding.frameIcon

                    // This path is reached only when no cached PNG exists for this id.
                    loadAndSaveImage(imageUrl, categoryId, imageIcon)
                }

            }
        }
    }


    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): FrameViewHolder {
        spacing = context.dpToPxInt(8).toFloat()

        return FrameViewHolder(parent)

    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling the scope stops in-flight downloads and their IO writes, because those run as
        // child coroutines.
        cancel()
    }
    private fun loadAndSaveImage(imageUrl: String?, categoryId: Long, imageView: AppCompatImageView) {
        Timber.d("loadAndSaveImage: $categoryId    $imageUrl   ")
        launch {
            runCatching {
                // A fresh ImageLoader is built on each call rather than reused across binds.
                val imageLoader = ImageLoader.Builder(context).build()
                val request = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()

                // execute suspends until the request finishes and yields either a SuccessResult or
                // an ErrorResult.
                val result = imageLoader.execute(request)
                if (result is SuccessResult) {
                    // If the drawable is not a BitmapDrawable, the cast throws, and the outer
                    // runCatching swallows it, so the image is neither shown nor saved.
                    val bitmap = (result.drawable as BitmapDrawable).bitmap
                    // The tag check skips painting when the view has since been bound to a
                    // different id; the bitmap is still saved.
                    if (imageView.tag == categoryId) imageView.setImageBitmap(bitmap)

                    // 保存图片到本地
                    runCatching {
                        val cacheDir =
                            "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
                        val cacheDirFile = File(cacheDir)
                        if (!cacheDirFile.exists()) {
                            val cacheDir2 =
                                "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}"
                            File(cacheDir2).mkdirs()
                        }
                        val cacheDir2 =
                            "${context.cacheDir}${File.separator}${FolderInfo.FRAME.folderName}${File.separator}${FolderInfo.FRAME.prefix}${categoryId}${FolderInfo.FRAME.suffix}"

                        val file = File(cacheDir2)

                        // The disk write moves to the IO dispatcher as a child of this scope. For
                        // PNG the quality value of 100 is ignored, because the format is lossless.
                        launch(Dispatchers.IO) {
                            runCatching {
                                FileOutputStream(file).use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                    out.flush()
                                }
                            }
                        }
                    }
                } else if (result is ErrorResult) {
                    Timber.d("ErrorResult:" + result.throwable)


                    // This coroutine already runs on Main, so the switch changes no thread and
                    // only wraps the placeholder update.
                    withContext(Dispatchers.Main) {
                        runCatching {
                            // The placeholder is applied only if the view still belongs to the
                            // failed id.
                            if (imageView.tag == categoryId) imageView.setImageResource(R.drawable.ic_placeholder)
                        }
                    }
                }
            }

        }
    }

    /**
     * Delegating to scope makes this adapter a CoroutineScope, so cancel() here cancels
     * MainScope's job.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
