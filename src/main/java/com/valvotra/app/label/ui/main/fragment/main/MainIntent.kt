/*
 * User intents for the main screen; FunInit is the only one.
 */
package com.valvotra.app.label.ui.main.fragment.main

import com.valvotra.app.mvi.base.UiIntent

sealed class MainIntent : UiIntent {
    data object FunInit : MainIntent()
}
