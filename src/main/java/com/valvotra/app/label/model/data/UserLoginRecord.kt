/*
 * Pairs a client_id with its login_time, both stored as mutable strings.
 */
package com.valvotra.app.label.model.data

data class UserLoginRecord(
    var client_id: String,
    var login_time: String
)
