/*
 * Waits 800 ms when changeCategory is true, then sends a select-category intent only if the
 * category adapter has items.
 */
package com.valvotra.app.label.ui.main.fragment.material

import kotlinx.coroutines.delay

/**
 * 延迟选中分类
 */
suspend fun TemplateFragment.selectCategoryAfterDelay(changeCategory: Boolean, id: Long) {
    if (changeCategory) {
        delay(800)
    }
    if (categoryAdapter?.items?.isNotEmpty() == true) {
        viewModel.sendUiIntent(TemplateIntent.SelectTemplateCategory(id))
    }
}
