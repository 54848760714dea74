package com.valvotra.app.label.ui.main.me

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * True for text worth sending or showing: not null, not blank, and not the word "null" in any
 * letter case.
 */
@OptIn(ExperimentalContracts::class)
internal fun String?.notNullOrBank(): Boolean {
    contract { returns(true) implies (this@notNullOrBank != null) }
    return this != null && !this.trim().equals("null", ignoreCase = true) && this.trim().isNotEmpty()
}
