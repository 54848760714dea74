package q3s

import com.valvotra.app.label.printer.jrp.base.JrpProPrinter
import unnamed.PrinterType

/**
 * NS_Q3_S printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class Q3SPrinter(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : JrpProPrinter(PrinterType.NS_Q3_S, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
