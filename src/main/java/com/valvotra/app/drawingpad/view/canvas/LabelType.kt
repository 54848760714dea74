/*
 * Two label kinds: continuous and interval.
 */
package com.valvotra.app.drawingpad.view.canvas

enum class LabelType {
    CONTINUOUS_LABEL,
    INTERVAL_LABEL
}
