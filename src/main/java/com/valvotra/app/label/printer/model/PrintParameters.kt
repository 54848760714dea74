/*
 * Holds the settings for one print job: the image files to print, the label size, the printer
 * model, density, copy count, paper type and a quick-print flag, with defaults for all but the
 * files.
 */
package com.valvotra.app.label.printer.model

import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import unnamed.PrinterType

data class PrintParameters(
    val filePath: List<String>,
    val density: Int = 2,
    val labelInfo: LabelSizeInfo = LabelSizeInfo.LABEL_30_15,
    val printerInfo: PrinterType = PrinterType.NS_Q2,
    val labelChangeSize: Float = 0.8f,
    val isLabelPosition: Boolean = false,
    val printNum: Int = 1,
    val paperType: PaperType = PaperType.LABEL_PAPER,
    val isQuickPrint: Boolean = false,
)
