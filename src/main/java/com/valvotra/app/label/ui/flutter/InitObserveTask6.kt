/*
 * invoke does no work and returns true at once, so awaiting it never fails.
 */
package com.valvotra.app.label.ui.flutter

/**
 * 异步任务，始终返回 true
 */
internal class InitObserveTask6 {
    suspend fun invoke(): Boolean {
        return true
    }
}
