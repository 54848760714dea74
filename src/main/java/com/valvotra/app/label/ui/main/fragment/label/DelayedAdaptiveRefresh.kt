/*
 * Waits briefly, then asks the body view to recompute its layout, but only for continuous labels
 * with the adaptive head option checked.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import kotlinx.coroutines.delay

internal suspend fun refreshAfterDelay(activity: LabelEditActivity) {
    if (activity.labelType != LabelType.CONTINUOUS_LABEL) return
    if (activity.checkedHeadId != R.id.rb_head_continue_adaptive) return

    delay(200)
    activity.binding.decvBody.viewTreeObserverChange(16)
}
