/*
 * Copies the picture to a mutable ARGB_8888 bitmap, runs grayAndBinary on the copy, then switches
 * to Main to show the result in the picture selection popup.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap
import com.valvotra.app.label.utils.BitmapMatrixKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun processPicBitmap(activity: LabelEditActivity, bitmap: Bitmap) {
    val copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val binaryBitmap = BitmapMatrixKt.grayAndBinary(copyBitmap!!)
    withContext(Dispatchers.Main) {
        activity.showPicSelectPopup(binaryBitmap)
    }
}
