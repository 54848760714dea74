/*
 * Shows template category tabs as fixed-size buttons, four per row, and supports reordering and
 * removal through DragAndSwipeDataCallback. onCreateViewHolder sizes each item from the screen
 * width. onBindViewHolder casts to MaterialTabViewHolder and sets the category name. dataRemoveAt
 * and dataMove change the adapter's list when the library's drag-and-swipe support reports a
 * gesture.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.mvi.utils.dpToPxInt

import app.label.binding.ItemCategoryBusinessBinding

import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback

/**
 * 模板Tab
 */
class MaterialTabAdapter : BaseQuickAdapter<MaterialTabData, RecyclerView.ViewHolder>(), DragAndSwipeDataCallback {
    class MaterialTabViewHolder(
        parent: ViewGroup, val binding: ItemCategoryBusinessBinding = ItemCategoryBusinessBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: MaterialTabViewHolder, position: Int, item: MaterialTabData?) {
        /**
         * A null item leaves the recycled button text unchanged.
         */
        item?.let {
            holder.binding.titleButton.text = item.category_name
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = MaterialTabViewHolder(parent)
        // 重新动态设置每个子项的宽高，以保证每行最多显示4个标签
        val menuTabWidth: Float = (context.resources.displayMetrics.widthPixels - context.dpToPxInt(40)) / 4f
        // Half the width, so in the example each tab is 120 px tall and twice as wide as it is
        // high.
        val menuTabHeight: Float = menuTabWidth / 2f

        val itemLayoutParams: ViewGroup.LayoutParams = viewHolder.itemView.layoutParams
        itemLayoutParams.width = menuTabWidth.toInt()
        itemLayoutParams.height = menuTabHeight.toInt()
        viewHolder.itemView.layoutParams = itemLayoutParams

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: MaterialTabData?) {
        // The cast holds because onCreateViewHolder creates only MaterialTabViewHolder.
        convertItem(holder as MaterialTabViewHolder, position, item)
    }

    override fun dataRemoveAt(position: Int) {
        // removeAt drops the entry from the adapter's list and notifies the RecyclerView, so the
        // swiped row disappears.
        removeAt(position)
    }

    override fun dataMove(fromPosition: Int, toPosition: Int) {
        // Moves the dragged entry and shifts those between, so a drag across rows keeps the order.
        move(fromPosition, toPosition)
    }
}
