/*
 * Gets the encrypted password by delegating to getPreLoginData. An empty string signals failure to
 * handleLoginIntent.
 */
package com.valvotra.app.label.ui.main.me

internal suspend fun LoginViewModel.encryptPassword(password: String): String {
    return getPreLoginData(password)
}
