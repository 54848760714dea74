/*
 * Always returns true at once, without suspending or doing any other work.
 */
package com.valvotra.app.label.ui.flutter

suspend fun ReturnTrueTask(): Boolean {
    return true
}
