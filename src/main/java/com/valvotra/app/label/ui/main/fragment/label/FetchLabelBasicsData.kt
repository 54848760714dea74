/*
 * Collects the current label's element data from a canvas view inside suspendCoroutine; because
 * resume is called within the block itself, the function returns without really suspending.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

//获取标签数据
suspend fun fetchLabelBasicsData(activity: LabelEditActivity, view: DecorationContainerView): LabelBasicsData {
    return suspendCoroutine<LabelBasicsData> {
        var labelWidth = activity.labelSize.width.toFloat()
        var labelHeight = activity.labelSize.height.toFloat()
        // Logs the size before any continuous-label override.
        Timber.d("json完毕,$labelWidth, $labelHeight, labelCode:${activity.labelCode}")
        val labelBasicsData = when (activity.labelType) {
            LabelType.CONTINUOUS_LABEL -> {
                // Continuous labels take their width as ten times the number typed in
                // etHeadFixedDes, so "4.5" gives 45f, and their height is fixed at 150; blank or
                // non-numeric text throws NumberFormatException out to the caller.
                labelWidth = 10f * (activity.binding.etHeadFixedDes.text.toString().trim().toFloat())
                labelHeight = 150f
                view
                    .getElementAllData(
                        labelWidth,
                        labelHeight,
                        activity.isHorizontal,
                        activity.labelCode
                    )
            }

            else ->
                view
                    .getElementAllData(
                        labelWidth,
                        labelHeight,
                        activity.isHorizontal,
                        activity.labelCode
                    )
        }
        it.resume(labelBasicsData)
    }
}
