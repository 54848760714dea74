package com.valvotra.app.label.ui.main.me

/**
 * Returns a deferred ShowToastEffect builder that captures the message text.
 */
internal fun HandleIntent33ShowToast(msg: String): () -> LoginEffect = { LoginEffect.ShowToastEffect(msg) }
