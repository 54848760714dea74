/*
 * Holds both halves of the search screen: results-list state and hot-words state.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.mvi.base.UiState

data class SearchState(
    val listState: SearchHotState,
    val hotWordsState: SearchHistoryState
) : UiState
