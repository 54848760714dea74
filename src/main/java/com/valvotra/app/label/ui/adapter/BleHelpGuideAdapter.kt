/*
 * Shows Bluetooth system feature help entries, each row an icon, a title and a description from a
 * BleHelpData. It uses the same ItemBleHelpListBinding layout and the same binding steps as
 * BleHelpAdapter, but it is a separate adapter type. onBindViewHolder casts to
 * BleHelpGuideViewHolder and delegates to convertItem.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.BleHelpData

import app.label.binding.ItemBleHelpListBinding

/**
 * 蓝牙系统功能帮助
 */
class BleHelpGuideAdapter : BaseQuickAdapter<BleHelpData, RecyclerView.ViewHolder>() {
    class BleHelpGuideViewHolder(
        parent: ViewGroup,
        val binding: ItemBleHelpListBinding = ItemBleHelpListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: BleHelpGuideViewHolder, position: Int, item: BleHelpData?) {
        /**
         * With a null item nothing is set, so the recycled row keeps its old icon and texts.
         */
        item?.let {
            holder.binding.devIcon.setImageResource(item.icon)
            holder.binding.helpTitle.setText(item.title)
            holder.binding.helpDesc.setText(item.des)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BleHelpGuideViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: BleHelpData?) {
        // onCreateViewHolder builds only BleHelpGuideViewHolder, so this cast cannot fail.
        convertItem(holder as BleHelpGuideViewHolder, position, item)
    }
}
