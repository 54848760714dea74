/*
 * Selects the size with type 6, then after a 10 ms pause updates the template tab view.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.LabelSizeInfo
import kotlinx.coroutines.delay

private suspend inline fun LabelEditActivity.switchToSize6(sizeInfo: LabelSizeInfo) {
    selectLabelSize(sizeInfo, 6)
    delay(10)
    changTemplateTabView()
}
