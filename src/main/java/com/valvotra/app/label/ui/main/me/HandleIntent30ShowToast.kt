package com.valvotra.app.label.ui.main.me

/**
 * Returns a lambda that builds a ShowToastEffect carrying the given message.
 */
internal fun HandleIntent30ShowToast(msg: String): () -> LoginEffect = { LoginEffect.ShowToastEffect(msg) }
