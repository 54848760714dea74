package com.valvotra.app.label.ui.main.fragment.label

/**
 * Exactly one ratio is set to 0.25, chosen by isLabelCut; the other keeps its default.
 */
fun applyTextToolLayout(activity: LabelEditActivity) {
    if (activity.isHorizontal) {
        activity.updateTextLayout(bottomRatio = 0.25f)
    } else {
        activity.updateTextLayout(topRatio = 0.25f)
    }
}
