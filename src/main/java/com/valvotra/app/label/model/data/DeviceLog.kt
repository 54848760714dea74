/*
 * Pairs a nullable des text with a Long time; neither has a default.
 */
package com.valvotra.app.label.model.data

data class DeviceLog (
    var des: String?,
    var time: Long
)
