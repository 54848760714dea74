/*
 * Refreshes the container view after an element is added, passing the alignment flag and the
 * optional callback through unchanged.
 */
package com.valvotra.app.drawingpad.view.canvas

import com.valvotra.app.drawingpad.view.element.ImageViewElement
import kotlinx.coroutines.delay

internal suspend fun addSelectAndUpdateElementDelayed(
    isLeftAlign: Boolean,
    baseElement: DecorationElement,
    view: DecorationContainerView,
    callback: (() -> Unit)?
) {
    // 左对齐的图片元素稍作延迟后再更新
    if (isLeftAlign && baseElement is ImageViewElement) {
        delay(50)
    }
    // Runs after any pause, with the type argument always 9 here.
    view.update(
        isAdd = true,
        isLeftAlign = isLeftAlign,
        type = 9,
        callback = callback
    )
}
