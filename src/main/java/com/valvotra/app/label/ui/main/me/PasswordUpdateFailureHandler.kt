/*
 * Handles a failed password update. It may emit an error-code effect and a message toast, then
 * always sets the update state to FAIL.
 */
package com.valvotra.app.label.ui.main.me

import timber.log.Timber

class PasswordUpdateFailureHandler(private val model: LoginViewModel) :
    suspend (Int, String?) -> Unit {
    override suspend fun invoke(putCode: Int, strFailMess: String?) {
        Timber.d("密码修改失败，failCallback:$putCode,$strFailMess")
        // A code of -1 suppresses the effect built by LoginViewModelHandleIntent18_5_1.
        if (putCode != -1) {
            model.sendUiEffect(LoginViewModelHandleIntent18_5_1(putCode))
        }
        // Dropped when the message is null or blank, or when its trimmed text is "null" in any
        // case.
        if (strFailMess != null &&
            !strFailMess.trim().equals("null", true) &&
            strFailMess.trim().isNotEmpty()
        ) {
            model.sendUiEffect(PasswordUpdateToastEffect(strFailMess))
        }
        model.sendUiState(PasswordUpdateFailReducer)
    }
}
