/*
 * Immutable main-screen MVI state holding only the BLE UI state.
 */
package com.valvotra.app.label.ui.main.fragment.main

import com.valvotra.app.mvi.base.UiState

data class MainState(
    val bleUiState: BleUiState
) : UiState
