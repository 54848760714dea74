/*
 * Holds an access token, a refresh token and a new-user flag.
 */
package com.valvotra.app.label.model.data

data class TokenData(
    val token: String,
    val refresh_token: String,
    val new_user: Boolean
)
