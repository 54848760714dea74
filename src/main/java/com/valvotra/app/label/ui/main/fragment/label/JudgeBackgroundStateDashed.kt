/*
 * Waits for the given time, stores the new label code, applies a dashed background to every
 * decoration view and then the canvas, and refreshes the element check boxes.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

internal suspend fun judgeBackgroundStateDashed(
    duration: Long,
    activity: LabelEditActivity,
    color: String,
    inputType: Int
) {
    // Any throwable, cancellation included, is swallowed, so views already changed keep the dashed
    // background.
    try {
        delay(duration)
        activity.labelCode = color
        activity.decorationViews.forEach { view ->
            view.setBackgroundDrawableInDashed(activity.labelCode, inputType)
        }
        delay(10)
        activity.canvasView?.setBackgroundDrawableInDashed(activity.labelCode, inputType)
        activity.updateElementCheckBoxes()
    } catch (e: Throwable) {
        // ignore
    }
}
