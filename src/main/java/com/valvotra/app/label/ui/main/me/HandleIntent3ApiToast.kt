/*
 * Returns a lambda that creates an ApiToastEffect from the code.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent3ApiToast(code: Int): () -> LoginEffect = { LoginEffect.ApiToastEffect(code) }
