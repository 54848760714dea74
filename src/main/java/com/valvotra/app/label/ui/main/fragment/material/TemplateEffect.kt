/*
 * Sealed one-shot UI effects, so `when` handlers can cover every toast kind.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiEffect

sealed class TemplateEffect : UiEffect {
    /**
     * Carries only a numeric code; the receiver picks the toast text.
     */
    data class ApiToastEffect(val errCode: Int) : TemplateEffect()

    data class ShowToastEffect(val text: String) : TemplateEffect()

}
