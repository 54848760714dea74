/*
 * Handles a failed password reset. It may emit up to two toast effects, then always marks the
 * reset state as failed with the code.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber

class PasswordResetFailureHandler(
    private val model: LoginViewModel
) : suspend (Int, String?) -> Unit {
    override suspend fun invoke(putCode: Int, strFailMess: String?) {
        Timber.d("重设密码失败，failCallback:$putCode,$strFailMess")
        // A code of -1 produces no API toast.
        if (putCode != -1) {
            model.sendUiEffect(ResetApiToastEffect(putCode))
        }
        // Skipped when the message is null or blank, or when its trimmed text is "null" in any
        // case, such as " NULL ".
        if (strFailMess != null &&
            !strFailMess.trim().equals("null", true) &&
            strFailMess.trim().isNotEmpty()
        ) {
            model.sendUiEffect(PasswordResetToastEffect(strFailMess))
        }
        // Runs on every failure, after any effects.
        model.sendUiState(SetResetCodeFailReducer(putCode))
    }
}
