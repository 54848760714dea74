/*
 * Captures a result code and defers building its ApiToastEffect.
 */
package com.valvotra.app.label.ui.main.me

internal fun HandleIntent6ApiToast(code: Int): () -> LoginEffect = { LoginEffect.ApiToastEffect(code) }
