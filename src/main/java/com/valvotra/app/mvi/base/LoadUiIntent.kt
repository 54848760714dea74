/*
 * Intents for the loading flow: show the main view, toggle loading, or report an error code.
 */
package com.valvotra.app.mvi.base

sealed class LoadUiIntent {
    data object ShowMainView : LoadUiIntent()
    data class Loading(var isShow: Boolean) : LoadUiIntent()

    data class Error(val errCode: Int) : LoadUiIntent()

}
