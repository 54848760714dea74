/*
 * Toasts the network-error message, pauses one second, and then closes the popup.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.mvi.R
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.delay

internal suspend fun TemplatePrintPopupWindow.netErrorHide4() {
    context.showToast(context.getString(R.string.net_error))
    delay(1000)
    dismiss()
}
