/*
 * Captures a message and defers building its ShowToastEffect.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent6ShowToast(msg: String): () -> LoginEffect = { LoginEffect.ShowToastEffect(msg) }
