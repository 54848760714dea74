package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiIntent

/**
 * 冷热推荐
 */
sealed class HotRecommendIntent : UiIntent {

    //请求热门推荐列表
    data object GetHotRecommendList : HotRecommendIntent()

}
