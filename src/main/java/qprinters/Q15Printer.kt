package qprinters

import com.valvotra.app.label.printer.deli.base.DeliPrinter
import unnamed.PrinterType

/**
 * NS_Q15 printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class Q15Printer(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : DeliPrinter(PrinterType.NS_Q15, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
