/*
 * Collects printer status change events and hands each one to the activity's
 * printerStatusChangeBlock on the main thread.
 */
package com.valvotra.app.label.ui.main.fragment.label

import app.label.event.LabelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 在 LabelEditActivity 中收集 PrinterEventCompetitor.statusEvents 的打印机状态事件
 */
internal class PrinterStatusCollector(
    private val activity: LabelEditActivity
) : FlowCollector<LabelEvent.PrinterStatusChange> {
    override suspend fun emit(value: LabelEvent.PrinterStatusChange) {
        val event = value
        Timber.d("收到 PrinterStatusChange: ${event.kind}")
        // runCatching wraps the main-thread call, so a thrown error is only logged and collection
        // continues with the next event.
        val result = runCatching {
            withContext(Dispatchers.Main) {
                activity.printerStatusChangeBlock(event)
            }
        }

        result.onFailure { err ->
            Timber.d("PrinterStatusChange,eee,${err.message}")
        }
    }
}
