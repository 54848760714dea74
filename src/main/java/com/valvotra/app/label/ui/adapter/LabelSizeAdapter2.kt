/*
 * Shows label sizes as checkable tab titles, binding each LabelSizeData to its check box and
 * marking the first row as the recommended size.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemPrinterPreTabBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.LabelSizeData

class LabelSizeAdapter2() :
    BaseQuickAdapter<LabelSizeData, LabelSizeAdapter2.LabelSizeHolder>() {
    /**
     * The holder inflates its own binding from the parent's context with attachToRoot false,
     * because RecyclerView attaches the row view itself.
     */
    class LabelSizeHolder(
        parent: ViewGroup,
        val binding: ItemPrinterPreTabBinding =
            ItemPrinterPreTabBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): LabelSizeHolder {
        return LabelSizeHolder(parent)
    }

    override fun onBindViewHolder(
        holder: LabelSizeHolder,
        position: Int,
        item: LabelSizeData?
    ) {
        item?.let {
            holder.binding.tabTitleCheckBox.apply {
                // 如果是推荐尺寸，则添加标签
                val label = if (position == 0) {
                    "${item.sizeInfo.simpleName}mm（推荐）"
                } else {
                    "${item.sizeInfo.simpleName}mm"
                }
                text = label
                // The checked state comes from the item's cheched flag on every bind, so a
                // recycled row never keeps the previous row's check.
                isChecked = it.cheched
            }
        }
    }
}
