/*
 * Connects a Q20 device through the shared q5Port held by PrinterPortManager and reports success
 * only when the port's connect call returns 0.
 */
package com.valvotra.app.label.printer.deli.q20

import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import timber.log.Timber
import com.valvotra.app.label.printer.getInstanceLazy

class Q20ConnectService : BaseConnectService() {
    override suspend fun doConnect(device: PrinterDevice): Boolean {
        return try {
            Timber.d("Q5ConnectService,connectAsync:${device.printerType.name},${device.name},  Address:${device.address}")
            val port = PrinterPortManager.getInstanceLazy().q5Port
            if (port != null) {
                val connectState = port.connect(device.address)
                Timber.d("connectState:$connectState")
                // Any non-zero state counts as failure; a null port, or an exception from the port
                // lookup or from connect, also yields false instead of propagating.
                connectState == 0
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
