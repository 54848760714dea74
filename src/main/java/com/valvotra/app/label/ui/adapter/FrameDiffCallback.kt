/*
 * Treats frames with the same id as one row, and redraws a row only when FrameData's equals
 * reports a difference.
 */
package com.valvotra.app.label.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.valvotra.app.label.model.data.FrameData

/**
 * 边框列表差异比较：同一id为同一项，数据相等则内容不变
 */
class FrameDiffCallback : DiffUtil.ItemCallback<FrameData>() {

    override fun areItemsTheSame(oldItem: FrameData, newItem: FrameData): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: FrameData, newItem: FrameData): Boolean {
        return oldItem == newItem
    }
}
