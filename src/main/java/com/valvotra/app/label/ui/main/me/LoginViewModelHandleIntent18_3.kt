package com.valvotra.app.label.ui.main.me

/**
 * Passes params unchanged to the password set request.
 */
private suspend fun handleIntent18_3(model: LoginViewModel, params: MutableMap<String, Any?>) =
    model.loginRepository.requestPasswordSet(params)
