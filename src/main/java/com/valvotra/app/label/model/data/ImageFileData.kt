/*
 * Holds a file id, original file name and URL; id defaults to zero.
 */
package com.valvotra.app.label.model.data

data class ImageFileData(
    var file_id: Long = 0,
    var origin_file_name: String,
    var file_url: String
)
