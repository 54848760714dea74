/*
 * Intents for the label library screen, each a parameterless object.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiIntent

/**
 * 标签库
 */
sealed class MaterialLibIntent : UiIntent {

    data object LocalCommonLabelFileUpload : MaterialLibIntent()

    data object LocalPrintHisFileUpload : MaterialLibIntent()

}
