/*
 * A resource's numeric file_id, its original file name and its file_url, all non-null.
 */
package com.valvotra.app.label.model.data

data class ResourceData(
    var file_id: Long ,     //资源id
    var origin_file_name: String, //文件名
    var file_url: String,
)
