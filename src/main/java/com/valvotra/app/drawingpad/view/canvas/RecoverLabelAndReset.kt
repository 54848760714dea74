/*
 * Clears the container, restores the elements from the label data, deselects with argument 5 and
 * paints the background white. Fixed pauses separate these steps, so the call suspends for at
 * least 20 + 180 + 80 = 280 ms.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.graphics.Color
import com.valvotra.app.drawingpad.model.LabelBasicsData
import kotlinx.coroutines.delay

internal suspend fun recoverLabelAndReset(
    containerView: DecorationContainerView,
    elementAllData: LabelBasicsData
) {
    //清理数据
    containerView.clearAllElements()
    //恢复元素
    delay(20)
    containerView.recoverAllElement(elementAllData, containerView)

    delay(180)
    //恢复背景
    containerView.unSelectElement(5)
    containerView.setBackgroundColor(Color.WHITE)
    delay(80)
}
