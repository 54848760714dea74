/*
 * Pairs one LabelSizeInfo with a checked flag that starts false.
 */
package com.valvotra.app.label.model.data

data class LabelSizeData(
    var sizeInfo: LabelSizeInfo,
    var cheched: Boolean = false
)
