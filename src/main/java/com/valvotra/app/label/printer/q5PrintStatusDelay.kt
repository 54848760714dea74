/*
 * Waits 100 ms, writes a log line, then has the port feed paper with the value 80.
 */
package com.valvotra.app.label.printer

import kotlinx.coroutines.delay
import port.PrinterPort
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun q5PrintStatusDelay(port: PrinterPort) {
    delay(100)
    Timber.a("走纸80")
    port.feedPaper(80)
}
