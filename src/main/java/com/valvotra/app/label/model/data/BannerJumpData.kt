/*
 * The target fields a banner jump uses: URL, material type and category id.
 */
package com.valvotra.app.label.model.data

data class BannerJumpData(
        var url: String,
        var material_type: String,
        var category_id: Long
)
