package tmyq1as

import com.valvotra.app.label.printer.tianmeiyi.base.TianMeiYiPrinter
import unnamed.PrinterType

/**
 * TMY_Q1A_S printer; scale is what getLabelScale returns (dots per 0.1 mm).
 */
class TmyQ1aSPrinter(
    name: String,
    address: String,
    private val scale: Float = 0.8f,
) : TianMeiYiPrinter(PrinterType.TMY_Q1A_S, name, address) {

    override fun getLabelScale(): Float {
        return scale
    }
}
