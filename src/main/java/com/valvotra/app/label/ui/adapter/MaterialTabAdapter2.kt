/*
 * Shows material categories as fixed-size tiles whose rows can be reordered or removed by drag and
 * swipe. Each holder is sized once, when it is created, from the screen width, and each bind only
 * sets the category title. The two data callbacks keep the adapter's list in step with the
 * gestures.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemCategoryHouseholdBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.mvi.utils.dpToPxInt
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback

class MaterialTabAdapter2() :
    BaseQuickAdapter<MaterialTabData, MaterialTabAdapter2.MaterialTabHolder>(), DragAndSwipeDataCallback {

    class MaterialTabHolder(
        parent: ViewGroup,
        val binding: ItemCategoryHouseholdBinding =
            ItemCategoryHouseholdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): MaterialTabHolder {
        val holder = MaterialTabHolder(parent)
        // Four items per row, each half as tall as it is wide
        val itemWidth = (context.resources.displayMetrics.widthPixels - context.dpToPxInt(40)) / 4f
        holder.itemView.apply {
            // The params are changed and then assigned back, so the view requests a new layout at
            // the new size.
            val layoutParams = layoutParams
            layoutParams.width = itemWidth.toInt()
            layoutParams.height = (itemWidth / 2f).toInt()
            this.layoutParams = layoutParams
        }
        return holder
    }

    override fun onBindViewHolder(holder: MaterialTabHolder, position: Int, item: MaterialTabData?) {
        item?.let {
            holder.binding.categoryHouseholdTitle.setText(it.category_name)
        }
    }

    /**
     * Called by the library's drag and swipe helper; removeAt and move update the adapter's item
     * list and notify the RecyclerView, so the data order matches what the user sees.
     */
    override fun dataRemoveAt(position: Int) {
        removeAt(position)
    }

    override fun dataMove(fromPosition: Int, toPosition: Int) {
        move(fromPosition, toPosition)
    }
}
