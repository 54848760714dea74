/*
 * Suspending helper that always returns true, with no other effect.
 */
package com.valvotra.app.label.view.popup

internal suspend fun alwaysTrue4(): Boolean {
    return true
}
