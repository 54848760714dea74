package common

import com.valvotra.app.label.printer.PrinterFactory
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.mvi.utils.MmkvUtils

/**
 * 上次连接过的打印机：按 KV_LAST_PRINTER 保存的状态（名称、地址）重建，未保存或无法识别时为 null
 */
object LastPrinterCache {

    val printer: PrinterDevice?
        get() = runCatching {
            val status = MmkvUtils.decodeValue<PrinterStatus>("KV_LAST_PRINTER")
            PrinterFactory.createPrinter(status.name.trim(), status.address.trim())?.also {
                it.status = status
            }
        }.getOrNull()
}
