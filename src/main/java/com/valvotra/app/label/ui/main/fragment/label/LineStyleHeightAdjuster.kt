package com.valvotra.app.label.ui.main.fragment.label

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Only grows the line style panel to the tools panel's height and never shrinks it.
 */
class LineStyleHeightAdjuster(private val activity: LabelEditActivity) : Function0<Unit> {
    override fun invoke() {
        adjustStyleHeight()
    }

    private fun adjustStyleHeight() {
        // The style panel is shorter than the tools panel: size it by the tools panel's height
        if (activity.binding.clTabToolsLineStyle.height < activity.binding.clTabToolsLine.height) {
            val layoutParams = activity.binding.clTabToolsLineStyle.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = activity.binding.clTabToolsLine.height
            // Reassigning the params makes the view lay out again; changing them in place does
            // not.
            activity.binding.clTabToolsLineStyle.layoutParams = layoutParams
        }
    }
}
