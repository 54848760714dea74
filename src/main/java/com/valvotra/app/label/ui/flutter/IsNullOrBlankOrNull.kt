package com.valvotra.app.label.ui.flutter

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * True for null, blank text, or the literal text "null" in any letter case (surrounding spaces
 * ignored).
 */
@OptIn(ExperimentalContracts::class)
fun String?.isNullOrBlankOrNull(): Boolean {
    contract { returns(false) implies (this@isNullOrBlankOrNull != null) }
    return this == null || isBlank() || trim().equals("null", true)
}
