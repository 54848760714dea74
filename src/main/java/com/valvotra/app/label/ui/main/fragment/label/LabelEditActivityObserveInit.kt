package com.valvotra.app.label.ui.main.fragment.label

import app.label.event.LabelEvent
import kotlinx.coroutines.flow.filterIsInstance
import com.valvotra.app.label.utils.PrinterEventCompetitor

/**
 * 监听打印机状态事件
 */
private suspend fun LabelEditActivity.observeInit() {
    // 观察打印机状态
    PrinterEventCompetitor.statusEvents.filterIsInstance<LabelEvent.PrinterStatusChange>().collect(PrinterStatusCollector(this@observeInit))  // 监听打印状态事件
}
