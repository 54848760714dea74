/*
 * Wraps an API result code in a deferred ApiToastEffect for LoginEffect.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent33ApiToast(code: Int): () -> LoginEffect = { LoginEffect.ApiToastEffect(code) }
