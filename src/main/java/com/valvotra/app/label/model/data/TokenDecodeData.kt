/*
 * Holds an issuer and an optional group list, which the role checks below search by exact name.
 */
package com.valvotra.app.label.model.data

data class TokenDecodeData(
    val iss: String,
    val groups: List<String>?
) {

    /**
     * A null group list gives false.
     */
    fun isAdmin(): Boolean {
        return groups?.contains("ADMIN") ?: false
    }

    fun isOperator(): Boolean {
        return groups?.contains("OPERATOR") ?: false
    }

}
