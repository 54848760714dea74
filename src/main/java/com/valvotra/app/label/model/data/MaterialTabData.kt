/*
 * Holds one category tab's name, id, optional prop and a cheched flag that starts false.
 */
package com.valvotra.app.label.model.data

data class MaterialTabData(
    var category_name: String,
    var id: Long,
    var prop: String?,
    var cheched: Boolean = false
)
