/*
 * Shows crop options as icon-and-title rows, loading each icon from a drawable resource id with
 * Coil and tinting the icon and title to show whether the option is selected.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.PicSelectClipBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.PicClipData

class PicClipAdapter :
    BaseQuickAdapter<PicClipData, PicClipAdapter.PicClipHolder>() {
    class PicClipHolder(
        parent: ViewGroup,
        val binding: PicSelectClipBinding =
            PicSelectClipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): PicClipHolder {
        return PicClipHolder(parent)
    }

    override fun onBindViewHolder(
        holder: PicClipHolder,
        position: Int,
        item: PicClipData?
    ) {
        item?.let { data ->
            holder.binding.apply {
                clipTitle.text = data.name
                // icon is converted with toInt and passed to Coil as a drawable resource id;
                // ARGB_8888 asks for a full-colour bitmap.
                clipIcon.load(data.icon.toInt()) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                }

                // 设置选中状态相关UI
                if (data.isSelect) {
                    clipIcon.setColorFilter(Color.parseColor("#FFF2B61A"), PorterDuff.Mode.SRC_ATOP)
                    clipTitle.setTextColor(Color.parseColor("#FFF2B61A"))
                } else {
                    // A fully transparent colour with SRC_ATOP leaves the icon's pixels as drawn,
                    // which removes the tint.
                    clipIcon.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP)
                    clipTitle.setTextColor(Color.parseColor("#FFAEACB6"))
                }
            }
        }
    }
}
