package com.valvotra.app.drawingpad.view.canvas

import com.valvotra.app.drawingpad.view.element.ImageViewElement
import effect.EffectSupplier
import kotlinx.coroutines.delay

internal suspend fun addSelectAndUpdateElementDelayed(
    isLeftAlign: Boolean,
    baseElement: CanvasItem,
    view: DecorationContainerView,
    callback: EffectSupplier
) {
    // 左对齐的图片元素稍作延迟后再更新
    if (isLeftAlign && baseElement is ImageViewElement) {
        delay(50)
    }
    // isLeftAlign is also passed on as isCanvasScale, so it controls canvas scaling in this update
    // as well.
    view.updateSelectedElement(
        requestResult = true,
        isCanvasScale = isLeftAlign,
        propagateCallerAsUiThread = 9,
        effectCallback = callback
    )
}
