/*
 * Returns a lambda that creates a ShowToastEffect from the message.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent3ShowToast(msg: String): () -> LoginEffect = { LoginEffect.ShowToastEffect(msg) }
