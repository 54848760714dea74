/*
 * Turns label JSON into label data on the activity with a white background, and for continuous
 * labels schedules a delayed width update on the given scope.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.LabelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 标签选择完成回调：
 * 1) 解析 JSON 为 LabelBasicsData
 * 2) 设置底色为白色
 * 3) 应用标签参数
 * 4) 若为连续纸，延迟200ms后应用标签类型
 */
internal class LabelJsonHandler(
    private val activity: LabelEditActivity,
    private val scope: CoroutineScope
) : (String) -> Unit {
    override fun invoke(json: String) {
        activity.onLabelJsonReceived(json, scope)
    }
}

private fun LabelEditActivity.onLabelJsonReceived(json: String, scope: CoroutineScope) {
    Timber.d("json:${json}")
    val dto = parseLabelBasicsData(json)
    dto.color = "ffffff"
    applyLabelData(dto, 2)
    if (labelType == LabelType.CONTINUOUS_LABEL) {
        // The work is launched rather than awaited, so invoke returns before the 200 ms delay and
        // updateContinuousWidth(7) run.
        scope.launch { delayThenApplyLabelType() }
    }
}
