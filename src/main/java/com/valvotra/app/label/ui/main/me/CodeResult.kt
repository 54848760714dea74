/*
 * Outcome holder: INIT, SUCCESS, or FAIL carrying an integer code.
 */
package com.valvotra.app.label.ui.main.me

sealed class CodeResult {

    data object INIT : CodeResult()
    data object SUCCESS : CodeResult()
    data class FAIL(val code: Int) : CodeResult()
}
