/*
 * One-shot toast effects emitted by the hot recommendation view model.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiEffect

/**
 * 热门推荐效果
 *
 */
sealed class HotRecommendEffect : UiEffect {

    data class ShowToastEffect(val text: String) : HotRecommendEffect()

    /**
     * Carries a numeric error code, not text.
     */
    data class ApiToastEffect(val errCode: Int) : HotRecommendEffect()

}
