/*
 * Binds TemplateData items into template rows. The name goes into title, the item color becomes a
 * top-rounded background behind the icon, and the cover image is loaded with Coil. Color handling
 * runs inside a try block, so a parse failure leaves a transparent background instead of escaping
 * the bind. The icon is loaded in both branches, from the cover's file_url when it is usable and
 * otherwise from ic_placeholder, so every bind issues a fresh load for the row's image view.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemMaterialTemplateBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.mvi.utils.dpToPxInt

class TemplateAdapter : BaseQuickAdapter<TemplateData, TemplateAdapter.TemplateHolder>() {
    private var cornerRadius: Float = 8f

    override fun onBindViewHolder(
        holder: TemplateHolder, position: Int, data: TemplateData?
    ) {
        data?.let { item ->
            holder.binding.title.text = item.name
            
            // 设置背景颜色
            try {
                // A color counts only if it is non-null, not blank after trimming, and not the
                // text "null" in any case. Anything else goes to the else branch, which clears the
                // background to transparent.
                if (item.color.let { value ->
                        value != null && !value.trim().equals("null", true) && value.trim().isNotEmpty()
                    }) {
                    item.color?.let { color ->
                        val gradientDrawable =
                            android.graphics.drawable.GradientDrawable().apply {
                                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                                val cornerRadius = context.dpToPxInt(8).toFloat()
                                // cornerRadii takes x/y pairs in the order top-left, top-right,
                                // bottom-right, bottom-left. Only the top two corners are rounded,
                                // by 8 dp converted to pixels.
                                cornerRadii = floatArrayOf(
                                    cornerRadius,
                                    cornerRadius, // top-left
                                    cornerRadius,
                                    cornerRadius, // top-right
                                    0f,
                                    0f, // bottom-right
                                    0f,
                                    0f // bottom-left
                                )
                                // A value with or without a leading # is accepted, so "FF0000" and
                                // "#FF0000" both give red. An invalid string makes parseColor
                                // throw IllegalArgumentException, which the catch below handles.
                                setColor(if (color.startsWith("#")) android.graphics.Color.parseColor(
                                    color
                                ) else android.graphics.Color.parseColor("#$color"))
                            }
                        holder.binding.iconBackground.background = gradientDrawable
                    } ?: run {
                        // 如果颜色为null，设置透明背景
                        holder.binding.iconBackground.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    }
                } else {
                    holder.binding.iconBackground.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
            } catch (e: Exception) {
                // Any exception from the color block ends up here, and the icon background is
                // reset to transparent so no colour from a previous bind remains.
                e.printStackTrace()
                // 如果颜色解析失败，设置透明背景
                holder.binding.iconBackground.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
            
            // 显示图标图片
            if (item.cover_image != null && item.cover_image!!.file_url.let { url ->
                    url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty()
                }) {
                holder.binding.icon.load(item.cover_image!!.file_url) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    error(R.drawable.ic_placeholder)
                }
            } else {
                holder.binding.icon.load(R.drawable.ic_placeholder)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): TemplateHolder {
        cornerRadius = context.dpToPxInt(8).toFloat()
        return TemplateHolder(parent)
    }


    class TemplateHolder(
        parent: ViewGroup,
        val binding: ItemMaterialTemplateBinding = ItemMaterialTemplateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),
    ) : RecyclerView.ViewHolder(binding.root)
}
