/*
 * UI state for the font list, holding only the current list-loading state.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiState

data class FontState(
    val listState: FontListState,
) : UiState
