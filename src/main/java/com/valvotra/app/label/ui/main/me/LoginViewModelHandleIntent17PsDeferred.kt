/*
 * Casts the intent to PasswordSet and returns its ps encrypted by the model.
 */
package com.valvotra.app.label.ui.main.me

internal suspend fun handleIntent17PsDeferred(model: LoginViewModel, intent: LoginIntent): String {
    return model.encryptPassword((intent as LoginIntent.PasswordSet).ps)
}
