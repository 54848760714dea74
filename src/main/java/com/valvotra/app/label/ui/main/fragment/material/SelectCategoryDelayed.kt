/*
 * Waits 250 ms, then sends a SelectTemplateCategory intent for the jump event's category converted
 * to Long; a null selectedCategory never matches the id, so the intent is sent.
 */
package com.valvotra.app.label.ui.main.fragment.material

import app.label.event.LabelEvent

internal suspend fun TemplateFragment.selectCategoryDelayed(jumpState: LabelEvent.TemplateJumpState) {
    kotlinx.coroutines.delay(250L)
    // Skip if we're already browsing the requested category.
    if (selectedCategory?.id == jumpState.category.toLong()) return
    viewModel.sendUiIntent(
        TemplateIntent.SelectTemplateCategory(
            jumpState.category.toLong()
        )
    )
}
