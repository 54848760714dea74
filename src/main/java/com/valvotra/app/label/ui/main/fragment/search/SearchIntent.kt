/*
 * Search-screen requests for the view model: search by text, or load hot words.
 */
package com.valvotra.app.label.ui.main.fragment.search

import com.valvotra.app.mvi.base.UiIntent

sealed class SearchIntent: UiIntent {
    /**
     * 搜索
     */
    data class ToSearch(val text:String): SearchIntent()
    /**
     * 热词
     */


    data object HotWords : SearchIntent()
}
