/*
 * Returns a lambda that builds an ApiToastEffect for the given code.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent30ApiToast(code: Int): () -> LoginEffect = { LoginEffect.ApiToastEffect(code) }
