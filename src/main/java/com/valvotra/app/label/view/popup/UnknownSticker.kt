/*
 * Always returns true without performing any work, although it is declared suspend.
 */
package com.valvotra.app.label.view.popup

suspend fun unknownSticker(): Boolean = true
