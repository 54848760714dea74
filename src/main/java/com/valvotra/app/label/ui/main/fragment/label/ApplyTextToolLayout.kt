package com.valvotra.app.label.ui.main.fragment.label

/**
 * Adds a text element with exactly one ratio set to 0.25, chosen by the label orientation; the other
 * keeps its default.
 */
fun applyTextToolLayout(activity: LabelEditActivity) {
    if (activity.isHorizontal) {
        activity.postTextElement(showX = 0.25f)
    } else {
        activity.postTextElement(showY = 0.25f)
    }
}
