/*
 * Sealed states for a FrameData list: initial, failed with a message, or succeeded.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.FrameData

sealed class FrameListState {
    data object INIT : FrameListState()

    data class ListFail(val error: String) : FrameListState()

    /**
     * The list may be null, and a different timestamp makes two otherwise identical results
     * compare unequal.
     */
    data class SUCCESS(val list: List<FrameData>?, val currentTimeMillis: Long) :
        FrameListState()
}
