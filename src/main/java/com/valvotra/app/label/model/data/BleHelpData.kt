/*
 * Holds an Int icon with title and des strings, all reassignable.
 */
package com.valvotra.app.label.model.data

data class BleHelpData(
    var icon: Int,
    var title: String,
    var des: String
)
