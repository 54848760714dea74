/*
 * Groups a device's current version name with its list of FirmwareData entries.
 */
package com.valvotra.app.label.model.data

data class FirmwareUpdateInfo(
    val device_id: String,
    val current_version_name: String,
    val firmwares: List<FirmwareData>
)
