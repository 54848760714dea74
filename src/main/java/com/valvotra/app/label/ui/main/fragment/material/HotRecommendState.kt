package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiState

/**
 * 冷热推荐，只有一个状态
 */
data class HotRecommendState(
    val listState: SearchHotListState,
) : UiState
