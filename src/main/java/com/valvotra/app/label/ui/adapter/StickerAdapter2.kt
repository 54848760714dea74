/*
 * Binds StickerData items into sticker rows and loads each row's picture into ivTextFont with
 * Coil. The source is chosen per item: a resource id taken from the item id when there is no
 * cover_image, or a file under the app cache directory when the cover has a usable
 * origin_file_name. Both loads decode as ARGB_8888 and use the same placeholder drawable while
 * loading and on error.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.LabelStickerTypeItemBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import java.io.File
import timber.log.Timber

/**
 * 标签贴纸类型
 */
class StickerAdapter2 : BaseQuickAdapter<StickerData, StickerAdapter2.StickerHolder>() {
    private var cornerRadius: Float = 8f

    override fun onBindViewHolder(holder: StickerHolder, position: Int, data: StickerData?) {
        data?.let { item ->
            if (data.cover_image==null) {
                //如果取不到本地图标。使用id从本地图库读取
                holder.binding.ivTextFont.load(data.id.toInt()) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    error(R.drawable.img_placeholder_zheng)
                    placeholder(R.drawable.img_placeholder_zheng)
                }
            }else{
                // A name counts as usable only if it is non-null, not blank after trimming, and
                // not the literal text "null" in any letter case, so " NULL " is rejected.
                if (data.cover_image!!.origin_file_name.let { name ->
                        name != null && !name.trim().equals("null", true) && name.trim().isNotEmpty()
                    }) {
                    data.cover_image?.let {
                        // The path is cacheDir / STICKER folderName / STICKER prefix joined to
                        // file_id / origin_file_name. The file must already exist at exactly that
                        // place, or Coil shows the error drawable.
                        var localImageUri =
                            context.getCacheDir().toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + it.file_id + File.separator + data.cover_image?.origin_file_name
                        Timber.d("有本地图片的:${localImageUri}")
                        holder.binding.ivTextFont.load(File(localImageUri)) {
                            bitmapConfig(Bitmap.Config.ARGB_8888)
                            error(R.drawable.img_placeholder_zheng)
                            placeholder(R.drawable.img_placeholder_zheng)
                        }
                    }
                }
            }


        }


    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): StickerHolder {
        cornerRadius = context.dpToPxInt(8).toFloat()
        return StickerHolder(parent)
    }


    class StickerHolder(
        parent: ViewGroup, val binding: LabelStickerTypeItemBinding = LabelStickerTypeItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),
    ) : RecyclerView.ViewHolder(binding.root)
}
