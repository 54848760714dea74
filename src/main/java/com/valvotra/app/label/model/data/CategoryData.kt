/*
 * Holds a Long id with its category_name; both fields are reassignable.
 */
package com.valvotra.app.label.model.data

data class CategoryData(
    var id: Long,
    var category_name: String
)
