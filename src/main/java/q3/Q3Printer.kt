package q3

import com.valvotra.app.label.printer.aiyin.base.AiYinPrinter
import unnamed.PrinterType

/**
 * NS_Q3 printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class Q3Printer(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : AiYinPrinter(PrinterType.NS_Q3, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
