/*
 * Suspends for 300 ms, logs the width, height and current minimum width of decvBody, then scrolls
 * cslBody to its edge.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay
import timber.log.Timber

suspend fun LabelEditActivity.labelTypeCutContinuousBlock() {
    delay(300)
    Timber.d("binding.decvBody:${binding.decvBody.width},${binding.decvBody.height},${binding.decvBody.getCurrentMinWidth()}")
    binding.cslBody.scrollToEdge()
}
