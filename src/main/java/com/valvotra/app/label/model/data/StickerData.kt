/*
 * Holds a sticker's id, name and optional cover image, resources and categories.
 */
package com.valvotra.app.label.model.data

data class StickerData(
    var id: Long,
    var name: String,
    var cover_image: ImageFileData?,
    var resources: ResourceData?,
    var categories: List<CategoryData>?
)
