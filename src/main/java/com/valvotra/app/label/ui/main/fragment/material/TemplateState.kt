/*
 * Combined UI state for the template screen: category loading, category setting, the template
 * list, per-item updates and the current mutable category list.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.mvi.base.UiState

data class TemplateState(
    val categoryState: MaterialTabTimedState,
    val categorySetState: TimedCodeState,
    val listState: TemplateListState,
    val categoryItemUiState: ItemUpdateState,
    val categoryList: MutableList<MaterialTabData>
) : UiState
