/*
 * Waits 50 ms, clears the shared connected flag, then asks the manager to query the printer state
 * again.
 */
package com.valvotra.app.label.printer

import app.config.PrinterState
import kotlinx.coroutines.delay

suspend fun q5ConnectStatusReset(manager: PrinterPortManager) {
    delay(50)
    PrinterState.isConnected = false
    manager.queryPrinterState()
}
