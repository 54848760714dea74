/*
 * Decodes the picked image URI into a bitmap and, if that succeeds, hands it to processPicBitmap
 * on the IO dispatcher; a null bitmap ends the chain with no message.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.mvi.ext.getImageBitmapByUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun loadPickedPic(activity: LabelEditActivity, url: Uri) {
    val picBitmap = activity.getImageBitmapByUrl(url)
    if (picBitmap != null) {
        Timber.a("getImageBitmapByUrl,bitmap:${picBitmap.width},${picBitmap.height}")
        activity.lifecycleScope.launch(Dispatchers.IO) {
            processPicBitmap(activity, picBitmap)
        }
    }
}
