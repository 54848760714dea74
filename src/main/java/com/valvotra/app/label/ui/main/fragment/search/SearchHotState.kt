/*
 * UI states for hot-search loading: initial, a loaded list with a timestamp, or a failure message.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.label.model.data.SearchHotData

sealed class SearchHotState{

    data class SUCCESS(val list: List<SearchHotData>?,var time : Long ) : SearchHotState()

    data class ListFail(val error: String) : SearchHotState()

    data object INIT : SearchHotState()
}
