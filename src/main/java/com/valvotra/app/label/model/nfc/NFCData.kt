/*
 * Immutable holder for a type plus optional product, furniture and cubicle identifiers.
 */
package com.valvotra.app.label.model.nfc

data class NFCData(
    val type: String,
    val product_id: String?,
    val furniture_id: String?,
    val cubicle_no: String? = ""
)
