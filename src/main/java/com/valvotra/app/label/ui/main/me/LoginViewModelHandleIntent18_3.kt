/*
 * Forwards the parameter map to the repository's password-set request and returns its result.
 */
package com.valvotra.app.label.ui.main.me

internal suspend fun handleIntent18_3(model: LoginViewModel, params: Map<String, Any>) =
    model.loginRepository.requestPasswordSet(params)
