/*
 * One-off home-screen events: a toast with literal text, or one chosen by API error code.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.mvi.base.UiEffect

sealed class HomeEffect : UiEffect {
    data class ShowToastEffect(val text: String) : HomeEffect()

    data class ApiToastEffect(val errCode: Int) : HomeEffect()
}
