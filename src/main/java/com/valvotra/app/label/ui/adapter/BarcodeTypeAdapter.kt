/*
 * Lists barcode types as checkboxes, each labeled with the type's simple name and ticked from the
 * item's cheched flag. onCreateViewHolder inflates one BarcodeTypeItemBinding per holder, and
 * onBindViewHolder casts the holder back and hands the item to convertItem.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.BarcodeTypeData

import app.label.binding.BarcodeTypeItemBinding

/**
 * 条形码类型
 */
class BarcodeTypeAdapter : BaseQuickAdapter<BarcodeTypeData, RecyclerView.ViewHolder>() {
    class BarcodeTypeViewHolder(
        parent: ViewGroup, val binding: BarcodeTypeItemBinding = BarcodeTypeItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: BarcodeTypeViewHolder, position: Int, item: BarcodeTypeData?) {
        /**
         * A null item sets nothing, so a recycled checkbox keeps the text and checked state it
         * last showed.
         */
        item?.let {
            holder.binding.barcodeTypeCheckBox.text = item.barcodeInfo.simpleName
            holder.binding.barcodeTypeCheckBox.isChecked = item.cheched
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BarcodeTypeViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: BarcodeTypeData?) {
        // The cast holds because onCreateViewHolder returns only BarcodeTypeViewHolder, whatever
        // the view type.
        convertItem(holder as BarcodeTypeViewHolder, position, item)
    }
}
