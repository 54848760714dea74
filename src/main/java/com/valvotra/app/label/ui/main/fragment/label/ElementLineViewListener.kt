/*
 * When the activity's label type is continuous, it asks the activity to update the continuous
 * label width, passing code 2; otherwise it does nothing.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
import com.valvotra.app.drawingpad.view.canvas.LabelType

internal class ElementLineViewListener(private val activity: LabelEditActivity) : () -> Unit {
    override fun invoke() {
        if (activity.labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.d("CONTINUOUS_LABEL.连续标签的变化")
            // Code 2 marks a line element, where the text listener passes 1.
            activity.updateContinuousWidth(2)
        }
    }
}
