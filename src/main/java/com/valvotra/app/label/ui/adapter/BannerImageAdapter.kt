/*
 * Supplies the pages of an image banner: each BannerData becomes a full-size, center-cropped
 * ImageView whose picture Coil loads from the item's image URL, with rounded corners.
 * onCreateHolder turns the 8 dp corner radius into pixels and stores it in a shared field, which
 * onBindView reads when it builds the rounding transform for each page.
 */
package com.valvotra.app.label.ui.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.mvi.utils.dpToPxInt
import com.youth.banner.adapter.BannerAdapter
import coil.transform.RoundedCornersTransformation

class BannerImageAdapter(list: List<BannerData>? = null) : BannerAdapter<BannerData, BannerImageAdapter.BannerViewHolder>(list) {

    /**
     * Corner radius in pixels for all four corners. It starts at 8f and is overwritten with 8 dp
     * converted for the display each time a holder is created, e.g. 24f at density 3.
     */
    private var radius: Float = 8f

    inner class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        radius = parent.context.dpToPxInt(8).toFloat()
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        /**
         * CENTER_CROP fills the whole page while keeping the aspect ratio and crops whatever
         * overflows.
         */
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }


    override fun onBindView(holder: BannerViewHolder, data: BannerData, position: Int, size: Int) {
        // runCatching swallows any exception thrown while setting up the request, so one bad item
        // cannot fail the bind; the failure is not logged.
        kotlin.runCatching {
            holder.imageView.run {
                load(data = data.image.file_url) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    // The same drawable is both the loading placeholder and the error image, so a
                    // broken URL looks like a page still loading.
                    placeholder(R.drawable.img_placeholder_banner)
                    //错误时的图片
                    error(R.drawable.img_placeholder_banner)
                    transformations(
                        RoundedCornersTransformation(
                            radius, radius, radius, radius
                        )
                    )
                }
            }
        }
    }
}
