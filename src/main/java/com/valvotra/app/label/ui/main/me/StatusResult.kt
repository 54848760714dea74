/*
 * Same shape as SimpleResult: singleton INIT, SUCCESS and FAIL without payload.
 */
package com.valvotra.app.label.ui.main.me

sealed class StatusResult {

    data object INIT : StatusResult()
    data object SUCCESS : StatusResult()
    data object FAIL : StatusResult()
}
