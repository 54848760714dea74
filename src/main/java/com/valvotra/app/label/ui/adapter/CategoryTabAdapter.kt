/*
 * Binds MaterialTabData items into category tab rows, where BaseQuickAdapter creates holders
 * through onCreateViewHolder and fills them through onBindViewHolder. Each row shows the item's
 * category_name on a check box whose checked state follows the item's cheched flag.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.TemplateTabBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible

class CategoryTabAdapter : BaseQuickAdapter<MaterialTabData, CategoryTabAdapter.CategoryTabHolder>() {

    override fun onBindViewHolder(
        holder: CategoryTabHolder,
        position: Int,
        data: MaterialTabData?
    ) {
        data?.let {
            // Only the row at position 0 shows lineView and every other position hides it. Holders
            // are recycled, so both branches are needed: without the gone() call, a holder first
            // bound at position 0 would keep its line when reused further down.
            if (position == 0) {
                holder.binding.lineView.visible()
            } else {
                holder.binding.lineView.gone()
            }
            holder.binding.tabTitleCheckBox.text = it.category_name
            holder.binding.tabTitleCheckBox.isChecked = it.cheched
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): CategoryTabHolder {
        return CategoryTabHolder(parent)
    }


    class CategoryTabHolder(
        parent: ViewGroup,
        val binding: TemplateTabBinding = TemplateTabBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        ),
    ) : RecyclerView.ViewHolder(binding.root)
}
