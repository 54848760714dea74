package com.valvotra.app.label.ui.main.fragment.label

import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.delay

/**
 * Hides the tools bottom sheet after a 100 ms delay.
 */
private suspend fun LabelEditActivity.hideToolsSheetLater() {
    delay(100)
    binding.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
}
