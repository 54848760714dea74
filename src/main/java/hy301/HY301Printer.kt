package hy301

import com.valvotra.app.label.printer.jrp.base.JrpProPrinter
import unnamed.PrinterType

/**
 * NS_HY301 printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class HY301Printer(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : JrpProPrinter(PrinterType.NS_HY301, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
