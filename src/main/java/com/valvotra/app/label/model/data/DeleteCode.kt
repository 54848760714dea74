/*
 * Wraps a single read-only sms_code string in its own type.
 */
package com.valvotra.app.label.model.data

data class DeleteCode(
    val sms_code: String
)
