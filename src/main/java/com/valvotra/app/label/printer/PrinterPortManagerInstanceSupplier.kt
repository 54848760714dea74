/*
 * Exposes PrinterPortManager.instance as a no-argument function; each invoke reads the shared
 * instance.
 */
package com.valvotra.app.label.printer

internal class PrinterPortManagerInstanceSupplier : () -> PrinterPortManager {

    companion object {
        val instance = PrinterPortManagerInstanceSupplier()
    }

    override fun invoke(): PrinterPortManager {
        return PrinterPortManager.instance
    }

}
