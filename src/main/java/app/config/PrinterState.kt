package app.config

import com.valvotra.app.label.printer.base.PrinterDevice

/**
 * Process-wide printer state shared by the printer layer and the main screen. isConnected is
 * set while a status-query sequence runs and cleared when it ends or the printer goes away;
 * printer is the last printer whose status was refreshed.
 */
object PrinterState {
    @Volatile
    var isConnected: Boolean = false

    @Volatile
    var printer: PrinterDevice? = null
}
