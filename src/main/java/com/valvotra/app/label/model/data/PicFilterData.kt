/*
 * Describes one filter option by name, icon and an integer type that defaults to 0.
 */
package com.valvotra.app.label.model.data

data class PicFilterData(
    var name: String,
    var icon:String,
    var type: Int = 0,
    var isSelect: Boolean = false
)
