/*
 * Sealed states for a SearchHotData list: initial, failed with an error message, or succeeded.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.SearchHotData

sealed class SearchHotListState {
    data object INIT : SearchHotListState()

    data class ListFail(val error: String) : SearchHotListState()

    /**
     * The list may be null, and a different timestamp makes two otherwise identical results
     * compare unequal.
     */
    data class SUCCESS(val list: List<SearchHotData>?, val currentTimeMillis: Long) :
        SearchHotListState()
}
