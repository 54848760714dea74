/*
 * Connects a Q5 printer through the shared q5Port and reports the result as a Boolean.
 */
package com.valvotra.app.label.printer.jrp.q5

import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import timber.log.Timber

class Q5ConnectService : BaseConnectService() {

    override suspend fun doConnect(devicesProduct: PrinterDevice): Boolean {
        return try {
            Timber.d(
                "Q5ConnectService,connectAsync:${devicesProduct.printerType.name},${devicesProduct.name},  Address:${devicesProduct.address}")
            // A missing port gives false without connecting; only a connect result of 0 counts as
            // connected, so a result of -1 gives false, and any exception also gives false.
            val connectState = PrinterPortManager.instanceLazy.q5Port?.connect(devicesProduct.address) ?: return false
            Timber.d("connectState:${connectState}")
            connectState == 0
        } catch (e: java.lang.Exception) {
            false
        }
    }
}
