/*
 * Intents the font view model accepts; the single one requests a page of fonts.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiIntent

sealed class FontIntent : UiIntent
{
    // 获取分类下的字体列表
    data class GetFontListInCategory(val name: String, val categoryId: Long, val page: Int, val pagesize: Int = 20) : FontIntent()
}
