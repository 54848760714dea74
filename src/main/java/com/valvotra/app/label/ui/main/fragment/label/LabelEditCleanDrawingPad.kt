/*
 * Waits 300 ms, logs the canvas's size and minimum width, then calls snapToBounds on cslBody with
 * the canvas's current maximum right edge.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * 清理绘图板后的延迟处理
 * 延迟300ms后执行以下操作：
 * 1. 记录绘图板当前尺寸
 * 2. 调用 cslBody.m(20)
 */
internal suspend fun LabelEditActivity.cleanDrawingPadDelayed() {
    delay(300)
    Timber.d(
        "binding.decvBody:" + "${binding.decvBody.width}," +
                "${binding.decvBody.height}," +
                "${binding.decvBody.getCurrentMinWidth()}"
    )
    binding.cslBody.snapToBounds(binding.decvBody.getCurrentMaxRight())
}
