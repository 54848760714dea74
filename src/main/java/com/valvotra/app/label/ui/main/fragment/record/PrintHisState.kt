/*
 * Print-history screen state, kept as separate sub-states for fetching, uploading and deleting.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.mvi.base.UiState

data class PrintHisState(
    val printHisNetState: PrintHistoryState,
    val printHisUploadState: TemplateUploadState,
    val printHisDeleteState:LabelDeleteState,
) : UiState
