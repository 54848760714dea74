/*
 * After 200 ms, resets the activity's currentAction to NONE.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

suspend fun elementDelButtonDelay(activity: LabelEditActivity) {
    delay(200)
    activity.currentAction = LabelEditActivity.LabelAction.NONE

}
