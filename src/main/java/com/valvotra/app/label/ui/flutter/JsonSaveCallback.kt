/*
 * Turns the boolean outcome of a JSON save into the result of a suspended coroutine.
 */
package com.valvotra.app.label.ui.flutter

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class JsonSaveCallback(
    private val jsonPath: String,
    private val fileName: String,
    private val continuation: Continuation<String>,
    private val messageId: String,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            Timber.d("新json文件保存成功," + jsonPath + fileName)
            // Each branch resumes the continuation exactly once. Success yields messageId, and
            // failure yields an empty string the caller can test for.
            continuation.resume(messageId)
        } else {
            Timber.d("新json文件保存失败," + jsonPath + fileName)
            continuation.resume("")
        }
    }
}
