/*
 * Shows image filter choices as rounded thumbnails with a checkable selection marker. cornerRadius
 * is shared by every row: it starts at 8 and is reset to 8 dp in pixels whenever a holder is
 * created. Binding then loads each icon through Coil with that radius on all four corners.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemPicSelectFilterBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.PicFilterData
import com.valvotra.app.mvi.utils.dpToPxInt
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import coil.transform.RoundedCornersTransformation

class PicFilterAdapter() :
    BaseQuickAdapter<PicFilterData, PicFilterAdapter.PicFilterHolder>() {

    private var cornerRadius = 8f

    class PicFilterHolder(
        parent: ViewGroup,
        val binding: ItemPicSelectFilterBinding =
            ItemPicSelectFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): PicFilterHolder {
        /**
         * A holder is always created before it is bound, so every bind sees the pixel value; for
         * example, at a density where 8 dp converts to 24 px, the corners use 24.
         */
        cornerRadius = context.dpToPxInt(8).toFloat()
        return PicFilterHolder(parent)
    }

    override fun onBindViewHolder(holder: PicFilterHolder, position: Int, item: PicFilterData?) {
        Timber.a("picFilterAdapter,onBindViewHolder:$position,${item?.isSelect}")
        item?.let { data ->
            holder.binding.apply {
                ivPicFilterIcon.load(data.icon.toInt()) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    transformations(
                        RoundedCornersTransformation(
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius
                        )
                    )
                    placeholder(R.drawable.ic_placeholder)
                }
                // The check state is set on every bind, so a recycled row shows only the current
                // item's selection.
                ivPicFilterIconSelect.isChecked = data.isSelect
            }
        }
    }
}
