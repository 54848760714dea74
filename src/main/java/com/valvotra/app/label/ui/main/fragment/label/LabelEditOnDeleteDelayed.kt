package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

/**
 * 处理删除操作的延迟任务
 *
 * 功能：
 * - 调用 cslBody.m(15)
 * - 延迟50ms后设置标签类型（6）
 */
internal suspend fun LabelEditActivity.onDeleteDelayed() {
    binding.cslBody.snapToBounds(binding.decvBody.getCurrentMaxRight())

    // If the coroutine is cancelled during this pause, updateContinuousWidth(6) never runs.
    delay(50)

    updateContinuousWidth(6)
}
