package com.valvotra.app.label.ui.main.me

/**
 * Encodes the raw password from PasswordSet. Any other intent throws ClassCastException.
 */
private suspend fun handleIntent17PsDeferred(model: LoginViewModel, intent: LoginIntent): String {
    return model.encodePassword((intent as LoginIntent.PasswordSet).ps)
}
