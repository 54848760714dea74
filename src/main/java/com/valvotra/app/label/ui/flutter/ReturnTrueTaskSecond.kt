/*
 * Always returns true straight away; it has no parameters and no side effects.
 */
package com.valvotra.app.label.ui.flutter

suspend fun ReturnTrueTaskSecond(): Boolean {
    return true
}
