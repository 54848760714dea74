package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.mvi.base.UiState

/**
 * MVI State 保存当前UI的所有状态数据信息
 * categoryState 标签状态
 * listState 列表数据状态
 * categoryItemUiState 素材item状态
 */
data class StickerState(
    val categoryState: MaterialListState,
    val listState: StickerListState,
    val categoryItemUiState: ItemRefreshState,
    val categoryList: MutableList<MaterialTabData>
) : UiState
