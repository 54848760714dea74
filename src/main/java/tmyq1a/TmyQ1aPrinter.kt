package tmyq1a

import com.valvotra.app.label.printer.tianmeiyi.base.TianMeiYiPrinter
import unnamed.PrinterType

/**
 * TMY_Q1A printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class TmyQ1aPrinter(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : TianMeiYiPrinter(PrinterType.TMY_Q1A, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
