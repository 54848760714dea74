/*
 * Binds TemplateData items into list rows showing the name in titleText, the favorite flag on
 * collectCheckBox, a color block behind the icon, and the cover picture. Color and cover use the
 * same usability test: non-null, non-blank, and not the word "null". Each view the bind touches is
 * set in every branch, which matters because BaseQuickAdapter reuses holders across positions and
 * a skipped view would keep an earlier item's state.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.TemplateCollectItemBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.mvi.utils.dpToPxInt

class TemplateListAdapter :
    BaseQuickAdapter<TemplateData, TemplateListAdapter.TemplateListHolder>() {
    private var cornerRadius: Float = 8f

    override fun onBindViewHolder(holder: TemplateListHolder, position: Int, data: TemplateData?) {
        data?.let { item ->
            timber.log.Timber.d("onBindViewHolder:${data}")
            holder.binding.titleText.text = item.name
            holder.binding.collectCheckBox.isChecked = item.favorite
            // 设置背景颜色
            try {
                // A usable color is non-null, non-blank after trimming, and not the word "null" in
                // any letter case. Anything else takes the transparent branch.
                if (item.color.let { value ->
                        value != null && !value.trim().equals("null", true) && value.trim().isNotEmpty()
                    }) {
                    item.color?.let { color ->
                        val gradientDrawable = android.graphics.drawable.GradientDrawable().apply {
                            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                            val cornerRadius = context.dpToPxInt(8).toFloat()
                            // These are eight values as x/y radius pairs for top-left, top-right,
                            // bottom-right and bottom-left. The top corners get 8 dp in pixels and
                            // the bottom corners stay square.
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
                            // "3A7BD5" becomes "#3A7BD5" before parsing, while "#3A7BD5" is used
                            // as is. A malformed value throws, and the catch below handles it.
                            setColor(
                                if (color.startsWith("#")) android.graphics.Color.parseColor(
                                    color
                                )
                                else android.graphics.Color.parseColor("#$color")
                            )
                        }
                        holder.binding.iconView.background = gradientDrawable
                    } ?: run {
                        holder.binding.iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    }
                } else {
                    // 如果背景色为空，设置透明背景
                    holder.binding.iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 如果颜色解析失败，设置透明背景
                holder.binding.iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            // The cover is shown only when cover_image exists and its file_url passes the same
            // non-null, non-blank, not-"null" test as the color.
            if (item.cover_image != null && item.cover_image!!.file_url.let { url ->
                    url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty()
                }) {
                // 显示图片
                holder.binding.iconImage.load(item.cover_image!!.file_url) {
                    // ic_placeholder shows while the request runs. If the request fails,
                    // ic_placeholder_error replaces it.
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    placeholder(R.drawable.ic_placeholder)
                    error(R.drawable.ic_placeholder_error)
                }
            } else {
                // No cover: replace any pending load and show the placeholder, as a new row does.
                holder.binding.iconImage.load(R.drawable.ic_placeholder)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): TemplateListHolder {
        cornerRadius = context.dpToPxInt(8).toFloat()
        return TemplateListHolder(parent)
    }

    class TemplateListHolder(
        parent: ViewGroup,
        val binding: TemplateCollectItemBinding = TemplateCollectItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),
    ) : RecyclerView.ViewHolder(binding.root)
}
