package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiState

/**
 * 标签库Fragment
 */
data class MaterialLibState(
    val recommendUiState: ListInitState,
) : UiState
