package q10pro

import com.valvotra.app.label.printer.jrp.base.JrpProPrinter
import unnamed.PrinterType

/**
 * NS_Q10PRO printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class Q10ProPrinter(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : JrpProPrinter(PrinterType.NS_Q10PRO, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
