/*
 * Suspends 20 ms, updates the element view and redraws its background into a bitmap, then after
 * another 20 ms marks its background selected.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import kotlinx.coroutines.delay

/**
 * 刷新背景并设置选中
 *
 */
suspend fun refreshElementView(elementView: DecorationContainerView) {
    // delay suspends the coroutine rather than blocking the thread.
    delay(20)
    elementView.update(type = 1)
    elementView.refreshBackgroundDrawableInBitmap()
    delay(20)
    elementView.setBackgroundSelectState(
        true,
        7
    )
}
