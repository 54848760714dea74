/*
 * One-shot toast effects for the material library screen, carrying either text or an API error
 * code.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiEffect

/**
 * 素材库效果
 *
 */
sealed class MaterialLibEffect : UiEffect {

    data class ShowToastEffect(val text: String) : MaterialLibEffect()

    data class ApiToastEffect(val errCode: Int) : MaterialLibEffect()

}
