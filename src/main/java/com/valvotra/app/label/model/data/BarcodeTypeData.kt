/*
 * Pairs a BarcodeInfo with a mutable cheched flag that starts false.
 */
package com.valvotra.app.label.model.data

import com.valvotra.app.mvi.model.BarcodeInfo

data class BarcodeTypeData (
    var barcodeInfo: BarcodeInfo,
    var cheched: Boolean = false
)
