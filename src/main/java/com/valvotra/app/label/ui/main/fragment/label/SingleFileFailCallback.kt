/*
 * Adapts a code-and-message failure signature to failCallback, forwarding only the code and
 * ignoring the message.
 */
package com.valvotra.app.label.ui.main.fragment.label

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal class SingleFileFailCallback(
    private val failCallback: suspend (Int) -> Unit
) {
    suspend operator fun invoke(code: Int, @Suppress("UNUSED_PARAMETER") message: String) {
        Timber.a("单文件上传的,failCallback:$code")
        failCallback(code)
    }
}
