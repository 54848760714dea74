/*
 * Grows the font list so it is at least as tall as the tools panel height, and never shrinks it.
 * As a Function0 it can be passed wherever a no-argument callback is expected.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

internal class ToolsTextFontListHeight(
    private val activity: LabelEditActivity
) : Function0<Unit> {

    fun matchFontListHeight() {
        // For example, with a list of 200 and a panel of 320 the list becomes 320, while a list of
        // 400 is left as is.
        if (activity.binding.rlvTabToolsTextFont.height < activity.toolsPanelHeight) {
            activity.binding.rlvTabToolsTextFont.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = activity.toolsPanelHeight
            }
        }
    }

    override fun invoke() {
        matchFontListHeight()
    }
}
