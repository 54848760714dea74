/*
 * Pulls the password out of a PasswordReset intent and returns it encrypted by the view model.
 */
package com.valvotra.app.label.ui.main.me

import kotlinx.coroutines.CoroutineScope

class PasswordResetDeferred(
    private val model: LoginViewModel,
    private val mIntent: LoginIntent,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        // Throws ClassCastException if built with any other LoginIntent.
        val ps = (mIntent as LoginIntent.PasswordReset).ps
        return model.encryptPassword(ps)
    }

}
