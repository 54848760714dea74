package q1ass

import com.valvotra.app.label.printer.yxwl.base.YxPrinterBase
import unnamed.PrinterType

/**
 * NS_Q1A_SS printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
internal class Q1aSsPrinter(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : YxPrinterBase(PrinterType.NS_Q1A_SS, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
