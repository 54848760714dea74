/*
 * Lists fonts with a name and a rounded cover image loaded through Coil. onCreateViewHolder sets
 * the shared corner radius from 8dp before returning a FontViewHolder, so each later bind uses the
 * pixel value. onBindViewHolder casts and calls convertItem. An image is loaded only when the
 * cover URL is present and is neither blank nor the text "null". The item id decides whether that
 * text is read as a resource id or passed on as a string.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.mvi.utils.dpToPxInt

import app.label.binding.MaterialFontItemBinding

import coil.transform.RoundedCornersTransformation

/**
 * 字体类型
 */
class FontAdapter : BaseQuickAdapter<FontData, RecyclerView.ViewHolder>() {
    class FontViewHolder(
        parent: ViewGroup, val binding: MaterialFontItemBinding = MaterialFontItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * One value is shared by all holders. It starts at 8 and is overwritten with the pixel value
     * of 8dp on every holder creation, which always comes before that holder's first bind.
     */
    private var cornerRadius = 8f

    protected fun convertItem(holder: FontViewHolder, position: Int, item: FontData?) {
        item?.let {
            holder.binding.tvFontTitle.text = item.name
            // A missing cover_image or file_url skips the load, and the ImageView keeps whatever
            // it last showed.
            item.cover_image?.let {
                it.file_url?.let {
                    it?.let {
                        // The test runs on the trimmed text. For example, " NULL " trims to "NULL"
                        // and is rejected like "" or "   ".
                        if (!it.trim().equals("null", ignoreCase = true) && it.trim().length > 0) {
                            // An id of -1 routes file_url through toInt, and Coil gets Int data,
                            // which it loads as an Android resource.
                            if (item.id == -1L) {
                                // 本地资源
                                val imageLoader = Coil.imageLoader(context = holder.binding.ivFontIcon.context)
                                val request = ImageRequest.Builder(holder.binding.ivFontIcon.context).run {
                                    // In this branch file_url must hold a decimal integer, because
                                    // toInt throws for any other text.
                                    data(it.toInt())
                                    // Binding the request to the ImageView lets Coil replace an
                                    // older request on the same recycled view.
                                    target(holder.binding.ivFontIcon)
                                    bitmapConfig(Bitmap.Config.ARGB_8888)
                                    // The placeholder shows while loading, and the same drawable
                                    // is used if the load fails.
                                    placeholder(R.drawable.img_placeholder_zheng)
                                    error(R.drawable.img_placeholder_zheng)
                                    transformations(
                                        RoundedCornersTransformation(
                                            cornerRadius,
                                            cornerRadius,
                                            cornerRadius,
                                            cornerRadius
                                        )
                                    )
                                }
                                // enqueue is asynchronous, so convertItem returns before the image
                                // arrives.
                                imageLoader.enqueue(request.build())
                            } else {
                                val imageLoader = Coil.imageLoader(context = holder.binding.ivFontIcon.context)
                                val request = ImageRequest.Builder(holder.binding.ivFontIcon.context).run {
                                    // Any other id passes the string itself, and Coil resolves it
                                    // as a URL or other string source.
                                    data(it)
                                    target(holder.binding.ivFontIcon)
                                    bitmapConfig(Bitmap.Config.ARGB_8888)
                                    placeholder(R.drawable.img_placeholder_zheng)
                                    error(R.drawable.img_placeholder_zheng)
                                    transformations(
                                        RoundedCornersTransformation(
                                            cornerRadius,
                                            cornerRadius,
                                            cornerRadius,
                                            cornerRadius
                                        )
                                    )
                                }
                                imageLoader.enqueue(request.build())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Example: if dpToPxInt(8) returns 24, the radius becomes 24f for all following loads.
        cornerRadius = context.dpToPxInt(8).toFloat()
        return FontViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: FontData?) {
        convertItem(holder as FontViewHolder, position, item)
    }
}
