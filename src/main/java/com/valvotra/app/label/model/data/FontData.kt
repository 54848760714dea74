/*
 * Font record with id and name; cover, resources and categories are nullable.
 */
package com.valvotra.app.label.model.data

data class FontData(
    var id: Long,
    var name: String,
    var cover_image: ImageFileData?,
    var resources: ResourceData?,
    var categories: List<CategoryData>?
)
