/*
 * Binds store entries for a home list: each BannerData row shows its name as a title and a picture
 * that Coil loads from its image URL, with rounded corners and one drawable for both loading and
 * error. onCreateViewHolder writes the 8 dp corner radius in pixels to the cornerRadius field, and
 * every later bind reads it from there.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.HomeStoreItemBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.mvi.utils.dpToPxInt
import coil.transform.RoundedCornersTransformation

class HomeStoreAdapter : BaseQuickAdapter<BannerData, HomeStoreAdapter.HomeStoreViewHolder>() {

    /**
     * Pixel radius used for all four corners. It starts at 8f and is replaced on each holder
     * creation, e.g. 16f at density 2.
     */
    private var cornerRadius: Float = 8f

    class HomeStoreViewHolder(
        parent: ViewGroup,
        val binding: HomeStoreItemBinding = HomeStoreItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: HomeStoreViewHolder,
        position: Int,
        item: BannerData?
    ) {
        /**
         * A null item skips the whole bind, so a recycled row keeps the previous item's image and
         * title.
         */
        item?.run {
            holder.binding.ivHomeStore.run {
                //加载图片地址
                load(data = item.image.file_url) {
                    // Asks Coil for 32-bit bitmaps that have an alpha channel.
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    //初始图片
                    placeholder(R.drawable.img_placeholder_shu)
                    //错误时的图片
                    error(R.drawable.img_placeholder_shu)
                    transformations(
                        RoundedCornersTransformation(
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius
                        )
                    )
                }
            }
            holder.binding.tvHomeStoreTitle.text = item.name
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): HomeStoreViewHolder {
        // This runs before the new holder is bound, so cornerRadius already holds pixels when
        // onBindViewHolder builds the transformation.
        cornerRadius = context.dpToPxInt(8).toFloat()
        return HomeStoreViewHolder(parent)
    }

}
