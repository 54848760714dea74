/*
 * Collects PrinterConnectState events from PrinterEventCompetitor.connectEvents, suspending until
 * that flow ends or the caller is cancelled. For each event it switches to the main dispatcher,
 * refreshes the connect state, tracks the current printer's address in currentPrinterAddress and
 * reports a device change when that address changes, then refreshes the background.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.flow.filterIsInstance
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.utils.PrinterEventCompetitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun LabelEditActivity.observeInitConnectEvents() {
    // filterIsInstance drops every other event type on the shared flow.
    PrinterEventCompetitor.connectEvents.filterIsInstance<LabelEvent.PrinterConnectState>().collect { event ->
        Timber.a("收到 PrinterConnectState: ${event.isConnect},type:${event.kind},${event.timestamp}")

        withContext(Dispatchers.Main) {
            updatePrinterConnectState(4)

            val printerInfo = PrinterConnectManager.instance.currentPrinter
            Timber.d("connectEvents,printerInfo:$printerInfo, currentPrinterInfo:$currentPrinterAddress")
            // With no current printer nothing is compared and only the refresh runs; an address
            // different from currentPrinterAddress counts as a device change.
            if(printerInfo != null) {
                if (printerInfo.address != currentPrinterAddress) {
                    labelChangeIntentJudgment(LabelEditActivity.LabelChangeEnum.DEVICE_CHANGE)
                }
                // The address is stored after the comparison, so the next event is checked against
                // this printer.
                currentPrinterAddress = printerInfo.address
            }

            // This runs for every event, whether or not a printer is present.
            currentBackgroundChange()
        }
    }
}
