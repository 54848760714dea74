/*
 * Turns a picked gallery Uri into a gray-and-binary bitmap and shows it in the activity's
 * picture-select popup. Invoking the callback goes straight to onImagePicked. That method loads
 * the bitmap in the activity's lifecycleScope, converts it on Dispatchers.Default and returns to
 * Dispatchers.Main for the popup, so all of this stops once that scope is cancelled.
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

class PickGalleryCallback(
    private val activity: LabelEditActivity,
) : (Uri) -> Unit {
    override fun invoke(p1: Uri) {
        onImagePicked(p1)
    }

    fun onImagePicked(uri: Uri) {
        Timber.d("pickGallery:$uri")
        activity.lifecycleScope.launch {
            val bitmap = activity.getImageBitmapByUrl(uri)
            // A null result ends the work with no popup and no log line.
            if (bitmap != null) {
                Timber.d("getImageBitmapByUrl,bitmap:${bitmap.width},${bitmap.height}")
                activity.lifecycleScope.launch(Dispatchers.Default){
                    val bitmapLocal = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    val grayAndBinary = BitmapMatrixKt.grayAndBinary(bitmapLocal!!)
                    withContext(Dispatchers.Main) {
                        activity.showPicSelectPopup(grayAndBinary)
                    }
                }
            }
        }
    }
}
