package com.valvotra.app.label.ui.main.fragment.material

import app.label.event.LabelEvent
import kotlinx.coroutines.delay

/**
 * Checks twice, after about 1 s and about 2 s; if the adapter is null or empty both times, the
 * jump is dropped.
 */
internal suspend fun TemplateFragment.selectCategoryIfLoaded(jumpState: LabelEvent.TemplateJumpState) {
    delay(1000L)
    // Select the category right away if the category list is already populated.
    if (!categoryAdapter?.items.isNullOrEmpty()) {
        viewModel.sendUiIntent(
            TemplateIntent.SelectTemplateCategory(
                jumpState.category.toLong()
            )
        )
        return
    }
    // Categories not yet loaded; wait another second and try once more.
    delay(1000L)
    if (!categoryAdapter?.items.isNullOrEmpty()) {
        viewModel.sendUiIntent(
            TemplateIntent.SelectTemplateCategory(
                jumpState.category.toLong()
            )
        )
    }
}
