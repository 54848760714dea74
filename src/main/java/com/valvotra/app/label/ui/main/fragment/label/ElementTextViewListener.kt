package com.valvotra.app.label.ui.main.fragment.label

private class ElementTextViewListener(private val activity: LabelEditActivity) : () -> Unit {
    override fun invoke() {
        "CONTINUOUS_LABEL,CONTINUOUS_LABEL".kLog()
        // Unlike the line listener, this applies type 1 for every label type.
        activity.updateContinuousWidth(1)
    }
}
