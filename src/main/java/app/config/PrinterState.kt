package app.config

import com.valvotra.app.label.printer.base.PrinterDevice

/**
 * 当前打印机的连接状态
 */
object PrinterState {

    @Volatile
    var isConnected: Boolean = false

    @Volatile
    var printer: PrinterDevice? = null
}
