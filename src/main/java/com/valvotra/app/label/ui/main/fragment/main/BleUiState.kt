/*
 * Sealed set of BLE UI states for the main screen; INIT is the only one.
 */
package com.valvotra.app.label.ui.main.fragment.main

sealed class BleUiState {
    data object INIT : BleUiState()
}
