/*
 * Wraps a read-only List of Long ids; nothing here rejects empty or duplicate entries.
 */
package com.valvotra.app.label.model.data

data class DeleteIds(
    val ids: List<Long>
)
