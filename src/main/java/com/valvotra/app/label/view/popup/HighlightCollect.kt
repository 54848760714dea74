/*
 * Waits 600 ms, then checks the window's collect box and hides its animation view.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.mvi.ext.gone
import kotlinx.coroutines.delay

// 私有函数，高亮收藏
    internal suspend fun highlightCollect(window: TemplatePrintPopupWindow) {
        // 600毫秒后高亮收藏按钮
        delay(600)
        // If either view is null, the ?. call skips it.
        window.collectCheckBox?.isChecked = true
        window.collectAnim?.gone()
    }
