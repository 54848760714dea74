package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.base.PrinterInfo
import com.valvotra.app.label.utils.PrinterEventCompetitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun LabelEditActivity.observeInitConnectEvents() {
    // collect suspends the caller until the flow completes or the coroutine is cancelled.
    PrinterEventCompetitor.connectEvents.collect { event ->
        Timber.d("收到 PrinterConnectState: ${event.isConnect},type:${event.kind},${event.timestamp}")

        // View updates run on the main thread whatever dispatcher the collector uses.
        withContext(Dispatchers.Main) {
            labelChangePrinterView(4)

            val printerInfo: PrinterInfo?  = PrinterConnectManager.instance.currentPrinter
            Timber.d("connectEvents,printerInfo:$printerInfo, currentPrinterInfo:$tempTitle")
            // With no current printer nothing is compared and only the refresh runs; an address
            // different from tempTitle counts as a device change.
            if(printerInfo != null) {
                if (printerInfo.status.address != tempTitle) {
                    handleLabelChange(LabelEditActivity.LabelChangeEnum.DEVICE_CHANGE)
                }
                currentText = printerInfo.printerId
            }

            currentBackgroundChange()
        }
    }
}
