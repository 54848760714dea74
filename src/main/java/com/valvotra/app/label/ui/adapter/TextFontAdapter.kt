/*
 * Shows downloadable fonts as rounded cover images and lets a tap download a font file into the
 * app cache. Each bind resets the recycled row, loads the cover with Coil, then checks for the
 * font file at a path built from the font name. Only rows without that file get listeners and a
 * download-state icon. downFont runs on the adapter's own main-thread scope, and a finished
 * download triggers a rebind that finds the file and locks the row.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import app.label.binding.MaterialFontItemBinding
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import coil.transform.RoundedCornersTransformation

class TextFontAdapter : BaseQuickAdapter<FontData, TextFontAdapter.ViewHolder>(), CoroutineScope {

    /**
     * This is a var because onDetachedFromRecyclerView cancels and replaces it. coroutineContext
     * reads it on every access, so launches after a reattach use the new scope.
     */
    private var scope = MainScope();

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * onCreateViewHolder replaces this with 8 passed through dpToPxInt, and every corner
     * transformation in bindFont uses it.
     */
    private var cornerRadius: Float = 8f

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        cornerRadius = context.dpToPxInt(8).toFloat()
        return ViewHolder(parent)
    }

    /**
     * The binding is inflated with attachToParent false, because the RecyclerView attaches the
     * root view itself.
     */
    class ViewHolder(
        parent: ViewGroup,
        val binding: MaterialFontItemBinding =
            MaterialFontItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: FontData?) {
        holder.let {
            bindFont(it, position, item)
        }
    }

    protected fun bindFont(holder: ViewHolder, position: Int, data: FontData?) {
        if (data == null) {
            return
        }
        holder.binding.tvFontTitle.text = data.name

        // Rows are recycled, so visibility, clickability and the placeholder are reset before any
        // early return. Otherwise a row could keep the state of a previous font.
        holder.binding.tvFontTitle.gone()
        holder.binding.ivFontDownState.gone()
        holder.binding.ivFontIcon.isClickable = false
        holder.binding.tvFontTitle.isClickable = false
        holder.binding.ivFontIcon.setImageResource(R.drawable.img_placeholder_zheng)

        // With no cover, or a url that is blank or reads null in any case after trimming (for
        // example " NULL "), the row keeps the placeholder with clicks disabled.
        val coverImage = data.cover_image ?: return;
        val iconUrl = coverImage.file_url
        if (iconUrl == null || iconUrl.trim().equals("null" , true) || iconUrl.trim().isEmpty()) {
            return;
        }
        // An id of -1 or 0 selects the built-in branch below. Any other id is loaded from the url.
        if (data.id != -1L && data.id != 0L) {
            Coil.imageLoader(holder.binding.ivFontIcon.context)
                .apply {
                    val request = ImageRequest.Builder(holder.binding.ivFontIcon.context)
                        .data(iconUrl)
                        .target(holder.binding.ivFontIcon)
                        .apply {
                            bitmapConfig(Bitmap.Config.ARGB_8888)
                            placeholder(R.drawable.img_placeholder_zheng)
                            error(R.drawable.img_placeholder_zheng)
                            transformations(RoundedCornersTransformation(cornerRadius, cornerRadius, cornerRadius, cornerRadius))
                        }
                        .build()
                    enqueue(request)
                }
            // 判断有没有下载
            val fontFile =
                context.cacheDir.toString() + File.separator +
                        FolderInfo.FONT.folderName + File.separator +
                        FolderInfo.FONT.prefix + data.name + FolderInfo.FONT.suffix;
            val file = File(fontFile);

            // Listeners are set on each bind, so they capture this bind's data and position.
            if (!file.exists()) {
                holder.binding.ivFontDownState.visible()
                // 显示下载状态
                holder.binding.ivFontIcon.isClickable = true
                holder.binding.tvFontTitle.isClickable = true
                // 点击下载
                holder.binding.ivFontIcon.setOnClickListener {
                    onIconClick(holder, this, data, position, it)
                }
                holder.binding.tvFontTitle.setOnClickListener {
                    onTitleClick(holder, this@TextFontAdapter, data, position, it)
                }
            } else {
                holder.binding.ivFontDownState.gone()
                holder.binding.ivFontIcon.isClickable = false
                holder.binding.tvFontTitle.isClickable = false
            }
        } else {
            // 不是联网图片,是内置图片
            holder.binding.ivFontDownState.gone()
            holder.binding.ivFontIcon.isClickable = false
            holder.binding.tvFontTitle.isClickable = false
            // Here file_url is parsed with toInt and passed to Coil as a resource id, not a URL.
            Coil.imageLoader(holder.binding.ivFontIcon.context)
                .apply {
                    val request = ImageRequest.Builder(holder.binding.ivFontIcon.context)
                        .data(iconUrl.toInt())
                        .target(holder.binding.ivFontIcon)
                        .apply {
                            bitmapConfig(Bitmap.Config.ARGB_8888)
                            placeholder(R.drawable.img_placeholder_zheng)
                            error(R.drawable.img_placeholder_zheng)
                            transformations(RoundedCornersTransformation(cornerRadius, cornerRadius, cornerRadius, cornerRadius))
                        }
                        .build()
                    enqueue(request)
                }
        }
    }

    private fun onIconClick(
        holder: ViewHolder,
        restoreAdapter: TextFontAdapter,
        data: FontData,
        position: Int,
        it: View?,
    ) {
        // A view that a bind has made unclickable ignores taps. A visible progress group means
        // this row is already downloading, so a second tap starts nothing.
        if (it?.isClickable ?: false) {
            // 正在下载中,什么都不做
            if (holder.binding.groupFontPrintDown.isVisible().not()) {
                Timber.a("点击了字体图片,开始字体下载")
                restoreAdapter.downFont(holder, data, position)
            }
        }
    }

    /**
     * Same guards as onIconClick, for taps on the title.
     */
    private fun onTitleClick(
        holder: ViewHolder,
        restoreAdapter: TextFontAdapter,
        data: FontData,
        position: Int,
        it: View?,
    ) {
        if (it?.isClickable ?: false) {
            // 正在下载中,什么都不做
            if (holder.binding.groupFontPrintDown.isVisible().not()) {
                Timber.a("点击了字体图片,开始字体下载")
                restoreAdapter.downFont(holder, data, position)
            }
        }
    }

    private fun downFont(holder: ViewHolder, data: FontData, position: Int) {
        // Nothing happens when the font has no resource url. The progress group is shown before
        // launching, so repeated taps hit the click guards.
        data.resources?.file_url?.let { url ->
            holder.binding.groupFontPrintDown.visible()
            launch {
                val path =
                    context.cacheDir.toString() + File.separator +
                            FolderInfo.FONT.folderName + File.separator +
                            FolderInfo.FONT.prefix + data.name + FolderInfo.FONT.suffix;
                DownloadManager.download(url, path, {
                    try {
                        Timber.a("字体保存完毕,${it.absolutePath}")
                        // The callbacks call withContext, so they run as suspending code, and view
                        // changes move to the main thread.
                        withContext(Dispatchers.Main) {
                            // The progress shown on this holder is this download's, so it is
                            // hidden even if the holder now shows another font.
                            holder.binding.groupFontPrintDown.gone()
                            // The holder may have been recycled to another item during the
                            // download, so the item's index is looked up again. Example: the font
                            // was at index 3 but the holder now shows index 10; since 10 is not 3,
                            // its clicks are left alone and only item 3 is redrawn.
                            val current = items.indexOf(data)
                            if (current >= 0 && holder.bindingAdapterPosition == current) {
                                holder.binding.ivFontIcon.isClickable = false
                                holder.binding.tvFontTitle.isClickable = false
                            }
                            // A removed item has index -1 and is not redrawn. Otherwise the rebind
                            // finds the saved file and hides the download icon.
                            if (current >= 0) notifyItemChanged(current)
                        }
                    } catch (th: Throwable) {
                    }
                }, { error ->
                    try {
                        Timber.a("字体保存失败,$error")
                        // On failure only the progress group is hidden, so the row stays clickable
                        // for another try.
                        withContext(Dispatchers.Main) {
                            holder.binding.groupFontPrintDown.gone()
                        }
                        context.showToast("字体下载失败")
                    } catch (ex: Throwable) {
                    }
                })
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancelling ends coroutines launched by downFont, and the fresh MainScope lets a later
        // attach start new ones.
        super.onDetachedFromRecyclerView(recyclerView)
        // 取消字体下载
        scope.cancel()
        scope = MainScope()
    }
}
