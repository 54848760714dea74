/*
 * Combines one sub-state for each home screen section (banner, guider, printer, print history and
 * user tag) into a single UI state.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.mvi.base.UiState

data class HomeState constructor(
    val bannerState: BannerState,
    val guiderState: GuiderState,
    val printerStateUiState: PrinterState,
    val printHisState: PrintHisState2,
    val userTagState: UserTagState,
) : UiState
