/*
 * Declares a suspend function that always returns true without suspending.
 */
package com.valvotra.app.label.ui.flutter

suspend fun alwaysTrue3() = true
