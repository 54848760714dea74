/*
 * Logs the failure code, then passes it to the callback.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 单文件上传失败
 */
suspend fun singleFileUploadFailure(failCallback: suspend (Int) -> Unit, code: Int, message: String) {
    Timber.a("单文件上传的,failCallback:$code")
    failCallback(code)
}
