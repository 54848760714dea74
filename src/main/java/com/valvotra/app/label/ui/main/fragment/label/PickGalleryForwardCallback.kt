/*
 * Loads the picked image within the activity's lifecycleScope, converts it on Dispatchers.Default
 * and passes the result to showPicSelectPopup. The conversion is a separate coroutine on that same
 * scope, not a child of the loading one, yet both end when the scope is cancelled.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.label.utils.BitmapMatrixKt
import com.valvotra.app.mvi.ext.getImageBitmapByUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 *  从相册选图后，灰度二值化并交给图片选择弹窗处理。
 */
class PickGalleryForwardCallback(
    private val activity: LabelEditActivity,
) : (Uri) -> Unit {
    override fun invoke(p1: Uri) {
        onImagePicked(p1)
    }

    fun onImagePicked(uri: Uri) {
        Timber.d("pickGallery:$uri")
        activity.lifecycleScope.launch {
            val bitmap = activity.getImageBitmapByUrl(uri)
            if (bitmap != null) {
                Timber.d("getImageBitmapByUrl,bitmap:${bitmap.width},${bitmap.height}")
                activity.lifecycleScope.launch(Dispatchers.Default){
                    // Copying to a mutable ARGB_8888 bitmap means the conversion works on its own
                    // bitmap, never on the one returned by the loader.
                    val bitmapLocal = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    val grayAndBinary = BitmapMatrixKt.grayAndBinary(bitmapLocal!!)
                    // The popup is shown on the main thread.
                    withContext(Dispatchers.Main) {
                        activity.showPicSelectPopup(grayAndBinary)
                    }
                }
            }
        }
    }
}
