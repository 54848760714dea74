/*
 * Lists stickers with a name and a rounded cover image that Coil loads from the cover's file_url.
 * The flow matches FontAdapter, but it has no resource id branch: every accepted value is passed
 * to Coil as a string. onCreateViewHolder sets cornerRadius from 8dp before returning a holder,
 * and onBindViewHolder casts and calls convertItem.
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
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.mvi.utils.dpToPxInt

import app.label.binding.MaterialStickerItemBinding

import coil.transform.RoundedCornersTransformation

/**
 * 贴纸
 */
class StickerAdapter : BaseQuickAdapter<StickerData, RecyclerView.ViewHolder>() {
    class StickerViewHolder(
        parent: ViewGroup, val binding: MaterialStickerItemBinding = MaterialStickerItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * All holders share this value. It starts at 8 and is replaced with the pixel value of 8dp
     * each time a holder is created, which is before that holder is bound.
     */
    private var cornerRadius = 8f

    protected fun convertItem(holder: StickerViewHolder, position: Int, item: StickerData?) {
        item?.let {
            holder.binding.tvStickerTitle.text = item.name
            // A missing cover image skips the load, and the ImageView keeps its previous picture.
            item.cover_image?.let {
                // file_url is read with a plain let, and the inner it?.let below supplies the null
                // check, so a null file_url also skips the load.
                it.file_url.let {
                    it?.let {
                        // The trimmed text must be non-empty and not "null" in any case. For
                        // example, "  null " and "   " are both skipped.
                        if (!it.trim().equals("null", ignoreCase = true) && it.trim().length > 0) {
                            val imageLoader = Coil.imageLoader(context = holder.binding.ivStickerIcon.context)
                            val request = ImageRequest.Builder(holder.binding.ivStickerIcon.context).run {
                                // The URL string is passed as-is, and Coil resolves and fetches
                                // it.
                                data(it)
                                // Targeting the ImageView lets Coil replace an earlier request on
                                // the same recycled view.
                                target(holder.binding.ivStickerIcon)
                                bitmapConfig(Bitmap.Config.ARGB_8888)
                                placeholder(R.drawable.img_placeholder_zheng)
                                error(R.drawable.img_placeholder_zheng)
                                // The same radius rounds all four corners.
                                transformations(
                                    RoundedCornersTransformation(
                                        cornerRadius,
                                        cornerRadius,
                                        cornerRadius,
                                        cornerRadius
                                    )
                                )
                            }
                            // enqueue returns at once, and the image is set on the view when Coil
                            // finishes.
                            imageLoader.enqueue(request.build())
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Example: if dpToPxInt(8) returns 24, every later load rounds its corners by 24f.
        cornerRadius = context.dpToPxInt(8).toFloat()
        return StickerViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: StickerData?) {
        convertItem(holder as StickerViewHolder, position, item)
    }
}
