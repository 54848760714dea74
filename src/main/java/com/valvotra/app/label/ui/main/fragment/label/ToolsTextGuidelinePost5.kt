/*
 * Schedules a read of the text tools panel's height and keeps it as the activity's panel height
 * when it exceeds the stored value. Repeated calls can only raise that value, which the font list
 * sizing relies on.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber

internal class ToolsTextGuidelinePost5(
    private val activity: LabelEditActivity
) : Function0<Unit> {

    fun postGuidelineUpdate() {
        // Posting moves the height read onto the view's message queue instead of the current call.
        activity.binding.clTabToolsText.post {
            updateToolsTextGuideline(activity)
        }
    }

    override fun invoke() {
        postGuidelineUpdate()
    }

    companion object {
        private fun updateToolsTextGuideline(activity: LabelEditActivity) {
            try {
                val h = activity.binding.clTabToolsText.height
                // Heights at or below the minimum leave the stored height unchanged.
                if (h > activity.toolsPanelHeight) {
                    activity.toolsPanelHeight = h
                    Timber.d("tabToolsTextGuidelineHeight5:${activity.toolsPanelHeight}")
                }
            } catch (e: Throwable) {}
        }
    }
}
