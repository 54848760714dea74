/*
 * Hands the result string to rfidInfoResolve with 2; runCatching drops any exception, so the
 * caller never sees a failure.
 */
package com.valvotra.app.label.printer

suspend fun yxRfidInfoReceived(result: String) {
    runCatching {
        RfidModuleExt.rfidInfoResolve(2, result)
    }
}
