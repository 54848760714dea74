/*
 * Shows the network-error toast, waits one second, then dismisses the popup.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.mvi.R
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.delay

internal suspend fun TemplatePrintPopupWindow.netErrorHide3() {
    context.showToast(context.getString(R.string.net_error))
    delay(1000)
    dismiss()
}
