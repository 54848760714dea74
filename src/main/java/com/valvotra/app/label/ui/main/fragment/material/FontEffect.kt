/*
 * One-shot UI events from the font view model: plain text toasts, or error toasts whose code is a
 * string resource id.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiEffect

sealed class FontEffect : UiEffect
{
    data class ShowToastEffect(val text: String) : FontEffect()
    data class ApiToastEffect(val errCode: Int) : FontEffect()
}
