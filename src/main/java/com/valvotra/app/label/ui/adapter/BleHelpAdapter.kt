/*
 * Shows Bluetooth connection help entries, each row an icon, a title and a description taken from
 * a BleHelpData. Holders are built from ItemBleHelpListBinding in onCreateViewHolder, and
 * onBindViewHolder casts to BleHelpViewHolder and passes the item to convertItem.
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
 * 蓝牙连接帮助
 */
class BleHelpAdapter : BaseQuickAdapter<BleHelpData, RecyclerView.ViewHolder>() {
    class BleHelpViewHolder(
        parent: ViewGroup,
        val binding: ItemBleHelpListBinding = ItemBleHelpListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: BleHelpViewHolder, position: Int, item: BleHelpData?) {
        /**
         * A null item leaves the recycled row showing its previous content.
         */
        item?.let {
            // icon goes to setImageResource, so it must be a drawable resource id.
            holder.binding.devIcon.setImageResource(item.icon)
            holder.binding.helpTitle.setText(item.title)
            holder.binding.helpDesc.setText(item.des)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BleHelpViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: BleHelpData?) {
        // The cast is valid because this adapter only ever creates BleHelpViewHolder.
        convertItem(holder as BleHelpViewHolder, position, item)
    }
}
