/*
 * Logs the failure message, then reports false through the supplied callback.
 */
package com.valvotra.app.label.view.popup

import timber.log.Timber

fun invokeWithCode(
    it: String, setSuccess: (Boolean) -> Unit
) {
    Timber.d("字体保存失败,$it")
    setSuccess(false)
}
