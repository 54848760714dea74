/*
 * Lists the three status values a FirmwareData entry can carry.
 */
package com.valvotra.app.label.model.data

enum class FirmwareStatus {
    WAIT,GRAY,PUB
}
