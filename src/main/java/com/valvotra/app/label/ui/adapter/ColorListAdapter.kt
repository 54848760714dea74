/*
 * Shows template colors as a grid of square cells, each with a name and an oval swatch filled from
 * the item's color string. onCreateViewHolder sizes every cell from the screen width so eight fit
 * per row. onBindViewHolder casts to ColorListViewHolder and calls convertItem to set the text and
 * the swatch.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.ColorListData
import com.valvotra.app.mvi.utils.dpToPxInt

import app.label.binding.ItemLabelBgColorBinding

/**
 * 模板颜色
 */
class ColorListAdapter : BaseQuickAdapter<ColorListData, RecyclerView.ViewHolder>() {
    class ColorListViewHolder(
        parent: ViewGroup, val binding: ItemLabelBgColorBinding = ItemLabelBgColorBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: ColorListViewHolder, position: Int, item: ColorListData?) {
        item?.let {
            holder.binding.tvBgColor.text = item.name
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            // runCatching swallows it, and the swatch background stays as it was.
            runCatching {
                // A new drawable is built for every bind, so holders never share one drawable's
                // color.
                val drawable: GradientDrawable = GradientDrawable()
                drawable.setShape(GradientDrawable.OVAL)
                drawable.setColor(Color.parseColor(item.color))
                holder.binding.ivBgColor.background = drawable
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ColorListViewHolder(parent)
        // Example: a screen 1080 px wide with dpToPxInt(48) returning 144 gives (1080 - 144) / 8 =
        // 117 px per cell.
        val menuTabWidth: Float = (context.resources.displayMetrics.widthPixels - context.dpToPxInt(48)) / 8f
        // Height equals width, so every cell is square.
        val menuTabHeight: Float = menuTabWidth
        // 重新动态设置每个子项的宽高，以保证每行最多显示8个标签
        val itemLayoutParams: ViewGroup.LayoutParams = viewHolder.itemView.layoutParams
        // toInt truncates, so a width of 117.9 becomes 117 px.
        itemLayoutParams.height = menuTabHeight.toInt()
        itemLayoutParams.width = menuTabWidth.toInt()
        viewHolder.itemView.layoutParams = itemLayoutParams

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ColorListData?) {
        convertItem(holder as ColorListViewHolder, position, item)
    }
}
