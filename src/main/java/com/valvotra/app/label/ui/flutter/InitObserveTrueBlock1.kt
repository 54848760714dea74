/*
 * Suspending function that always returns true without doing any other work.
 */
package com.valvotra.app.label.ui.flutter

suspend fun initObserveTrueBlock1() = true
