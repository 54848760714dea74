/*
 * Builds the main screen's MVI state starting from BleUiState.INIT and receives MainIntent values.
 * Handling FunInit produces no state change and no effect, so the state stays at its initial value
 * here.
 */
package com.valvotra.app.label.ui.main.fragment.main

import com.valvotra.app.label.model.respository.LabelRepository
import com.valvotra.app.mvi.base.BaseViewModel

class MainViewModel(
    private val mainRep: LabelRepository
) : BaseViewModel<MainState, MainIntent, MainEffect>() {

    override fun createInitialState(): MainState {
        return MainState(bleUiState = BleUiState.INIT)
    }

    override fun handleIntent(intent: MainIntent) {
        when (intent) {
            MainIntent.FunInit -> {

            }
        }
    }
}
