/*
 * Hands the result string to rfidInfoResolve with 1; runCatching drops any exception, so the
 * caller never sees a failure.
 */
package com.valvotra.app.label.printer

suspend fun q5RfidInfoResolve(result: String) {
    runCatching {
        RfidModuleExt.rfidInfoResolve(1, result)
    }
}
