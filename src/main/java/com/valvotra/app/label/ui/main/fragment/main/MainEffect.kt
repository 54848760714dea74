/*
 * One-off main-screen events: a toast chosen by API error code, or a toast showing the given text.
 */
package com.valvotra.app.label.ui.main.fragment.main

import com.valvotra.app.mvi.base.UiEffect

sealed class MainEffect : UiEffect {
    data class ApiToastEffect(val errCode: Int) : MainEffect()
    
    data class ShowToastEffect(val text: String) : MainEffect()
}
