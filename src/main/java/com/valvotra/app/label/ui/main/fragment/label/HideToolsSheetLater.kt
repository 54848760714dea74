/*
 * Closes the tools panel after a 100 ms suspending delay.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

private suspend fun LabelEditActivity.hideToolsSheetLater() {
    delay(100)
    closeToolsPanel()
}
