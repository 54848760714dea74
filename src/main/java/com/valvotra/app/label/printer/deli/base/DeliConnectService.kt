/*
 * Connects a device through the shared q5Port from PrinterPortManager, and counts it as connected
 * only when the port's connect call returns 0 for the device address.
 */
package com.valvotra.app.label.printer.deli.base

import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getInstanceLazy

class DeliConnectService : BaseConnectService() {

    override suspend fun doConnect(device: PrinterDevice): Boolean {
        try {
            Timber.d("Q5ConnectService,connectAsync:${device.printerType.name},${device.name},  Address:${device.address}")
            val q5Port = PrinterPortManager.getInstanceLazy().q5Port
            if (q5Port != null) {
                val connectState = q5Port.connect(device.address)
                Timber.a("connectState:$connectState")
                // Any nonzero state means failure, and so does a missing port or a thrown
                // exception.
                return connectState == 0
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }
}
