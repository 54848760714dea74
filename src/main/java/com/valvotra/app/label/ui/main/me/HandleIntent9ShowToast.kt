/*
 * Builds a LoginEffect supplier that yields a ShowToastEffect with the message.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent9ShowToast(msg: String): () -> LoginEffect = { LoginEffect.ShowToastEffect(msg) }
