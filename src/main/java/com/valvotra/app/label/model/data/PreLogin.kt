/*
 * Wraps a single public_key string, the only field of this model.
 */
package com.valvotra.app.label.model.data

data class PreLogin(
    val public_key: String
)
