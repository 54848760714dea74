/*
 * Sealed set of one-off UI effects, each carrying the data one toast needs.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.mvi.base.UiEffect

/**
 * Effect副作用
 *
 * - [ShowToastEffect] 显示toast
 *
 */
sealed class CommonLabelEffect : UiEffect {
    data class ShowToastEffect(val text: String) : CommonLabelEffect()
    /**
     * Holds an error code, not ready text.
     */
    data class ApiToastEffect(val errCode: Int) : CommonLabelEffect()
}
