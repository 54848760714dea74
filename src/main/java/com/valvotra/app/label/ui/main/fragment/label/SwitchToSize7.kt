/*
 * Selects the size with type 7, then after a 10 ms pause updates the template tab view.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.LabelSizeInfo
import kotlinx.coroutines.delay

private suspend inline fun LabelEditActivity.switchToSize7(sizeInfo: LabelSizeInfo) {
    selectLabelSize(sizeInfo, 7)
    delay(10)
    changTemplateTabView()
}
