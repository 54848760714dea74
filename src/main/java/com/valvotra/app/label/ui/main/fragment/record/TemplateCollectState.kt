/*
 * Collection screen state: list-load status, single-item refresh status, and a mutable list of
 * collected templates.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.mvi.base.UiState

data class TemplateCollectState(
    val collectDataState: CollectListState,
    val collectItemState: ItemRefreshState,
    val collectList: MutableList<TemplateData>
) : UiState
