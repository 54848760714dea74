/*
 * Lists label size options as checkable rows: each LabelSizeData sets its checkbox text from the
 * size info's simpleName and the checked state from the item's cheched flag. No click listener is
 * attached here, so the item's flag changes only through the data and a rebind.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.LabelSizeItemBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.LabelSizeData

class LabelSizeAdapter : BaseQuickAdapter<LabelSizeData, LabelSizeAdapter.LabelSizeViewHolder>() {

    class LabelSizeViewHolder(
        parent: ViewGroup,
        val binding: LabelSizeItemBinding = LabelSizeItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: LabelSizeViewHolder, position: Int, item: LabelSizeData?) {
        item?.run {
            holder.binding.cbLabelSizeTitle.text = sizeInfo.simpleName
            // Set on every bind so a recycled row never keeps the check state of a previous item.
            holder.binding.cbLabelSizeTitle.isChecked = cheched
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): LabelSizeViewHolder {
        return LabelSizeViewHolder(parent)
    }

}
