/*
 * Returns true whatever scope is passed in.
 */
package com.valvotra.app.label.ui.flutter

import kotlinx.coroutines.CoroutineScope

internal object JsonConvertTrueBlock {

    suspend operator fun invoke(scope: CoroutineScope): Boolean {

        return true
    }
}
