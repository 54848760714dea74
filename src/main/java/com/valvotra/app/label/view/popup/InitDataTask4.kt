/*
 * Holds one suspend step whose run reports success by returning true unconditionally.
 */
package com.valvotra.app.label.view.popup

internal class InitDataTask4 {
    suspend fun run(): Boolean {
        return true
    }
}
