/*
 * Connects an AiYin printer by passing the device's name and address to the shared AiYin port from
 * PrinterPortManager. Both a missing port and any thrown exception become a false result.
 */
package com.valvotra.app.label.printer.aiyin.base

import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getInstanceLazy

class AiYinConnectService : BaseConnectService() {

    override suspend fun doConnect(device: PrinterDevice): Boolean {
        return try {
            Timber.a(
                "AiYinConnectService,connectAsync:" + device.printerType.name + "," + device.name
                        + ",  Address:" + device.address
            )
            // If there is no port, this returns false without trying to connect. Otherwise the
            // port's own connect result is returned unchanged.
            val printerPort = PrinterPortManager.getInstanceLazy().aiYinPort ?: return false
            return try {
                printerPort.connect(device.name, device.address)
            } catch (e: Exception) {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
