/*
 * One-off UI effect asking for a toast with text and a delay defaulting to 1000.
 */
package com.valvotra.app.mvi.base

sealed class ToastEffect : UiEffect {
    data class ShowToastEffect(val text: String, val delay:Long = 1000) : ToastEffect()
}
