/*
 * Fetches an element's label data and its background path at the same time, then passes both to
 * the callback, where either may be null.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import timber.log.Timber

internal suspend fun CoroutineScope.loadCurrentElementViewData(
    callback: (LabelBasicsData?, String?) -> Unit,
    activity: LabelEditActivity,
    view: DecorationContainerView
) {
    delay(50)
    // Both jobs start before either is awaited, so the two fetches overlap.
    val jsonDeferred = async { fetchLabelBasicsData(activity, view) }
    val bgDeferred = async { fetchBackgroundPath(view) }
    val labelBasicsData = jsonDeferred.await()
    val background = bgDeferred.await()
    Timber.d("getCurrentElementViewData:$background")

    // The callback runs only once both results have arrived.
    callback.invoke(labelBasicsData, background)
}
