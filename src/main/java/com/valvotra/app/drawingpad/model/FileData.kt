/*
 * Holds one file record: its id, original name and access URL.
 */
package com.valvotra.app.drawingpad.model

data class FileData(
    var file_id: Long = 0L,  // 文件ID
    var origin_file_name: String,  // 原始文件名
    var file_url: String           // 文件访问URL
)
