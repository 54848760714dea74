/*
 * Handles a printer status change by refreshing the connect state, then checking that the label
 * size read from a supported current printer still matches labelSize. A mismatch is reported as an
 * RFID change. The status text and the background are refreshed in every case.
 */
package com.valvotra.app.label.ui.main.fragment.label

import app.label.event.LabelEvent
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterStatus
import timber.log.Timber

fun LabelEditActivity.printerStatusChangeBlock(state: LabelEvent.PrinterStatusChange) {
    updatePrinterConnectState(5)
    val status: PrinterStatus = state.status
    // If the paper is out or the cover is open, the size check is skipped.
    if (!status.isPaperOut && !status.isPaperCoverOpen) {
        PrinterConnectManager.instance.currentPrinter?.let { device ->
            if (device.isSupportedModel()) {
                val labelInfo = getLabelSizeFromDevice(device)
                Timber.d("labelInfo:$labelInfo, currentLabelInfo:${labelSize}")
                // A null size never triggers a change.
                if (labelInfo != null && labelSize != labelInfo) {
                    Timber.d("打印机更换耗材了,device:$device, currentLabelInfo:${labelSize}, labelInfo:$labelInfo")
                    labelChangeIntentJudgment(LabelEditActivity.LabelChangeEnum.RFID_CHANGE)
                }
            }
        }
    }
    // This is recorded even when the size check was skipped.
    currentPrinterStatus = status.toString()
    currentBackgroundChange()
}
