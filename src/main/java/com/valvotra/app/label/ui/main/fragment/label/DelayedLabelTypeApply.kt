package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

/**
 * 在 LabelEditActivity 中的扩展
 */
internal suspend fun LabelEditActivity.delayThenApplyLabelType() {
    // 延迟 200ms 后应用标签类型
    delay(200)
    // Runs only after the 200 ms delay; cancelling the caller's scope first skips it.
    updateContinuousWidth(7)
}
