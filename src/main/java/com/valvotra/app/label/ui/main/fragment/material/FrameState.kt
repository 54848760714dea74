/*
 * UI state for the frame screen, combining category loading, frame list and category item update
 * states with a mutable category list.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.mvi.base.UiState

data class FrameState(
    val categoryState: MaterialTabListState,
    val listState: FrameListState,
    val categoryItemUiState: MaterialTabUpdateState,
    val categoryList: MutableList<MaterialTabData>,
) : UiState
