/*
 * One-off search screen effects: an API error code or text to toast.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.mvi.base.UiEffect

sealed class SearchEffect : UiEffect {
    data class ApiToastEffect(val errCode: Int) : SearchEffect()
    data class ShowToastEffect(val text: String) : SearchEffect()
}
