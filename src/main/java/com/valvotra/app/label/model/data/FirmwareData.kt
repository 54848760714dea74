/*
 * Holds one firmware entry: version fields, status, download url, size and checksum; every
 * property is a mutable, non-null var.
 */
package com.valvotra.app.label.model.data

data class FirmwareData(
    var product_id: String,
    var version_name: String,
    var baseline: Int,
    var build_version : Int,
    var min_build_version :Int,
    var status: FirmwareStatus,
    var update_description: String,
    var url: String,
    var firmware_size:String,
    var firmware_checksum: String,
    var update_time: String
)
