/*
 * Defines label editing UI effects: a toast from literal text, or a toast effect carrying an API
 * error code.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.base.UiEffect

/**
 * Description: Label Side Effect
 */
sealed class LabelEditEffect : UiEffect {

    data class ShowToastEffect(val text: String) : LabelEditEffect()

    data class ApiToastEffect(val errCode: Int) : LabelEditEffect()

}
