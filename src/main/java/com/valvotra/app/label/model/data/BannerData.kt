/*
 * A banner record that pairs an image and name with a jump type and its target data.
 */
package com.valvotra.app.label.model.data

data class BannerData(
        var id: Long,
        var image: ImageFileData,
        var name: String,
        var jump_type: String,
        var jump_data: BannerJumpData,
)
