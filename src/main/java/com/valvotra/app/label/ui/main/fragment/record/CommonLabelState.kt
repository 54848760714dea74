package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.mvi.base.UiState

/**
 * 页面状态
 */
data class CommonLabelState(
    val commonLabelState: CommonLabelState2,
    val commonLabelUploadState: LabelUploadState,
    val commonLabelDeleteState: DeleteState
) : UiState
