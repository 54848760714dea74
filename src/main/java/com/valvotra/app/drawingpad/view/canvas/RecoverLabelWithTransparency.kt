/*
 * Clears the container, restores the elements from the label data and deselects with argument 5.
 * The background is then set to transparent when isTransparent is true and to white otherwise.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.graphics.Color
import com.valvotra.app.drawingpad.model.LabelBasicsData
import kotlinx.coroutines.delay

internal suspend fun recoverLabelWithTransparency(
    containerView: DecorationContainerView,
    elementAllData: LabelBasicsData, isTransparent: Boolean
) {
    //清理数据
    containerView.clearAllElements()
    //恢复元素
    delay(20)
    containerView.recoverAllElement(elementAllData, containerView)

    delay(180)
    //恢复背景
    if (isTransparent) {
        delay(120)
    }
    containerView.unSelectElement(5)

    if (!isTransparent) {
        containerView.setBackgroundColor(Color.WHITE)
    } else {
        delay(50)
        containerView.setBackgroundColor(Color.TRANSPARENT)
    }


    delay(80)
}
