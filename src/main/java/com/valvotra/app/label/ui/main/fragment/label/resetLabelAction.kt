/*
 * Suspends 200 ms, then sets the activity's currentAction back to NONE.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

/**
 * 延时后重置标签编辑动作
 *
 */
suspend fun resetLabelAction(activity: LabelEditActivity) {
    delay(200)
    activity.currentAction = LabelEditActivity.LabelAction.NONE
}
