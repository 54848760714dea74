/*
 * Handles a picked gallery URI by logging it and starting loadPickedPic in the activity's
 * lifecycle scope, so loading is cancelled with the activity.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class PickedPicHandler(private val activity: LabelEditActivity) : Function1<Uri, Unit> {
    override fun invoke(p1: Uri) {
        Timber.a("pickGallery:$p1")
        activity.lifecycleScope.launch {
            loadPickedPic(activity, p1)
        }
    }
}
