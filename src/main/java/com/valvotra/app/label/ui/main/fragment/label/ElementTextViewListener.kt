/*
 * Whenever it is invoked, it asks the activity to update the continuous width, passing code 1,
 * whatever the label type.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
internal class ElementTextViewListener(private val activity: LabelEditActivity) : () -> Unit {
    override fun invoke() {
        Timber.d("CONTINUOUS_LABEL,CONTINUOUS_LABEL")
        activity.updateContinuousWidth(1)
    }
}
