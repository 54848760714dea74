/*
 * Printer state is either INIT or holds a PrinterStatus in HisDeviceInfoState.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.printer.PrinterStatus

sealed class PrinterState {
    data object INIT : PrinterState()

    data class HisDeviceInfoState constructor(val printerStatus: PrinterStatus) : PrinterState()
}
