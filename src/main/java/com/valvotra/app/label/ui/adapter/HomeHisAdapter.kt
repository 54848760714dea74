/*
 * Binds print-history records to RecyclerView rows, showing each record's thumbnail and a print
 * icon and background that depend on label type. A thumbnail comes from the first source that
 * works: the local file at iconPathValue, then a cached PNG under cacheDir named from timeValue,
 * then a download of iconPathValue through Coil. A downloaded image is shown and then written to
 * that cache path, so later binds of the same record read the file instead. The adapter is its own
 * CoroutineScope backed by a MainScope, and downloads run there until the adapter detaches. The
 * image view's tag holds the bound record's timeValue, so late results land only on a view still
 * showing that record.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import app.label.binding.ItemHomeLabelHisBinding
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

class HomeHisAdapter : BaseQuickAdapter<PrintHistoryRoom, HomeHisAdapter.HistoryViewHolder>(), CoroutineScope {

    class HistoryViewHolder(
        parent: ViewGroup,
        val binding: ItemHomeLabelHisBinding =
            ItemHomeLabelHisBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so one failed download does not
     * cancel the others; once cancelled it stays cancelled.
     */
    private val scope: CoroutineScope = MainScope()
    private var cornerRadius: Float = 8f
    /**
     * Delegating to scope makes every bare launch in this class start on the main thread and end
     * when cancel() is called.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private fun loadAndSaveImage(
        url: String,
        categoryId: String,
        imageView: AppCompatImageView,
    ) {
        Timber.d("loadAndSaveImage:$url   ,$categoryId")
        launch {
            runCatching {
                // Create an ImageLoader to get a Bitmap
                val imageLoader = ImageLoader.Builder(context)
                    .build()

                // Construct ImageRequest: bitmapConfig + placeholder + error
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()

                // execute suspends until Coil finishes and sets no target, so the code below
                // applies the result to the view by hand.
                when (val result = imageLoader.execute(request)) {
                    is ErrorResult -> {
                        withContext(Dispatchers.Main) {
                            runCatching {
                                // The tag check drops stale results: if a view bound for timeValue
                                // "100" is rebound to "200" before loading ends, the result for
                                // "100" is ignored.
                                if (imageView.tag == categoryId) imageView.setImageResource(R.drawable.ic_placeholder)
                            }
                        }
                        Timber.d("ErrorResult:${result.throwable}")
                    }

                    is SuccessResult -> {
                        // A result that is not a BitmapDrawable throws here; the outer runCatching
                        // swallows it, so nothing is shown or saved.
                        val bitmap = (result.drawable as BitmapDrawable).bitmap

                        //set target
                        if (imageView.tag == categoryId) imageView.setImageBitmap(bitmap)
                        // Save to local file
                        runCatching {
                            // This path matches localFile in onBindViewHolder, whose mkdirs call
                            // runs before this method, so the folder exists when the write starts.
                            val file = File(
                                "${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}" +
                                        "${FolderInfo.PRINT_ORIGINAL.prefix}${categoryId}${FolderInfo.PRINT_ORIGINAL.suffix}",
                            )
                            // Time-consuming IO operation in thread pool
                            launch(Dispatchers.IO) {
                                runCatching {
                                    // use closes the stream even if compress throws; PNG is
                                    // lossless, so the quality value 100 has no effect.
                                    FileOutputStream(file).use { out ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                        out.flush()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int, item: PrintHistoryRoom?) {
        // A null item returns early and leaves the view as it was last bound.
        item ?: return
        // The tag is set before any load starts so that loadAndSaveImage can match results to this
        // binding.
        holder.binding.labelHisIcon.tag = item.timeValue
        try {
            val iconPath = item.iconPathValue
            val iconFile = File(iconPath)
            // An existing file at the record's own icon path is loaded first and skips the cache
            // and the network.
            if (iconFile.exists()) {
                val view = holder.binding.labelHisIcon
                val request = ImageRequest.Builder(view.context)
                    .data(iconFile) // Local file path
                    .target(view)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build()
                val imageLoader = Coil.imageLoader(view.context)
                imageLoader.enqueue(request)
            } else {
                val path =
                    "${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}"
                val file = File(path)
                // Creating the folder here lets a later download save its PNG into it.
                if (!file.exists()) {
                    file.mkdirs()
                }
                val localFile = File(
                    "${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}" +
                            "${FolderInfo.PRINT_ORIGINAL.prefix}${item.timeValue}${FolderInfo.PRINT_ORIGINAL.suffix}",
                )
                if (localFile.exists()) {
                    val view = holder.binding.labelHisIcon
                    val request = ImageRequest.Builder(view.context)
                        .data(localFile) // Local file path
                        .target(view)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build()
                    val imageLoader = Coil.imageLoader(view.context)
                    imageLoader.enqueue(request)
                } else {
                    loadAndSaveImage(item.iconPathValue, item.timeValue, holder.binding.labelHisIcon)
                }
            }
            // Label type is compared by enum name, so any other string, including an unknown one,
            // gets the gap-label styling.
            if (item.labelTypeValue == LabelType.CONTINUOUS_LABEL.name) {
                holder.binding.labelPrintIcon.setImageResource(R.drawable.ic_print_btn_2)
                holder.binding.printHisIcon.setBackgroundResource(R.drawable.shape_rect_continue_r8)
            } else {
                holder.binding.labelPrintIcon.setImageResource(R.drawable.ic_print_btn_2_s)
                holder.binding.printHisIcon.setBackgroundResource(R.drawable.shape_rect_gap_r8)
            }
        } catch (ex: Exception) {
            // Errors are only printed, so a row may stay partly bound, for example with its
            // thumbnail set but old icons.
            ex.printStackTrace()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): HistoryViewHolder {
        // This converts 4dp to pixels, for example 12px at density 3, and recalculates it each
        // time a holder is created.
        cornerRadius = context.dpToPxInt(4).toFloat()
        return HistoryViewHolder(parent)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels every running download and file write started by this adapter.
        cancel()
    }
}
