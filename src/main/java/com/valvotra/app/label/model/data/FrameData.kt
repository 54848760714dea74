/*
 * Frame record shaped like FontData: id, name and three nullable references.
 */
package com.valvotra.app.label.model.data

data class FrameData(
    var id: Long,
    var name: String,
    var cover_image: ImageFileData?,
    var resources: ResourceData?,
    var categories: List<CategoryData>?
)
