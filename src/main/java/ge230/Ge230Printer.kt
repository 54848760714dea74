package ge230

import com.valvotra.app.label.printer.yxwl.base.YxPrinterBase
import unnamed.PrinterType

/**
 * NS_GE230 printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
internal class Ge230Printer(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : YxPrinterBase(PrinterType.NS_GE230, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
