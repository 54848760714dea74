/*
 * Wraps a single mutable filePath string as its only field.
 */
package com.valvotra.app.label.model.data

data class UserLoginRecordXls(
    var filePath: String
)
