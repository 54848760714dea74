/*
 * Holds one printer's state as a mutable record: fault flags, device identity and settings, the
 * loaded label's size and paper type, and RFID label details kept as strings.
 */
package com.valvotra.app.label.printer

/**
 * Every property is a var with a default, so an instance can start empty and be filled field by
 * field; data-class equality and hashCode cover all fields, so changing one alters the hash of a
 * stored instance.
 */
data class PrinterStatus(
    var isPaperCoverOpen: Boolean = false,
    var isPaperOut: Boolean = false,
    var isOverheated: Boolean = false,
    var isLowBattery: Boolean = false,
    var isPageUseUp: Boolean = false,
    var isPageUnauthorized: Boolean = false,
    var isPaperJam: Boolean = false,

    var kwhSize: Int = 100,
    var name: String = "",
    var address: String = "",
    var sn: String = "",
    var shutTime: Int = 30,
    var bleVersion: String = "",
    var printerVersion: String = "",
    var printerModel: String = "",
    var labelHeight: Int = 0,
    var labelWidth: Int = 0,
    var paperType: PaperType = PaperType.LABEL_PAPER,

    var rfidWidth: String = "",
    var rfidHeight: String = "",
    var rfidSize: String = "",
    var rfidType: String = "",
    var rfidColor: String = "",
    var rfidModel: String = ""
)
