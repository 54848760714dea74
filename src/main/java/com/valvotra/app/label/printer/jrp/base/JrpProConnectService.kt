/*
 * Connects a JRP Pro device through the shared q5Port of PrinterPortManager by passing it the
 * device address. A connect return code of 0 means connected; a missing port, any other code or an
 * exception gives false.
 */
package com.valvotra.app.label.printer.jrp.base

import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseConnectService
import com.valvotra.app.label.printer.base.PrinterDevice
import timber.log.Timber

class JrpProConnectService :BaseConnectService(){

    override suspend fun doConnect(devicesProduct: PrinterDevice): Boolean {

        try {
            Timber.d("JrpProConnectService,connectAsync:" + devicesProduct.printerType.name +","+devicesProduct.name+",  Address:"+ devicesProduct.address)

            val printer = PrinterPortManager.instance.q5Port
            if (printer != null) {
                    val connectState = printer.connect(devicesProduct.address)
                    Timber.d("connectState:" + connectState)
                    // Only a return code of 0 counts as connected.
                    return connectState== 0
            }
            return false
        } catch (e: Exception) {

            // This value is discarded, so an exception falls through to the final return false
            // below.
            false
        }

        return false

    }

}
