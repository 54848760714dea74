/*
 * Payload-free outcome: INIT, SUCCESS or FAIL, each a singleton object.
 */
package com.valvotra.app.label.ui.main.me

sealed class SimpleResult {

    data object INIT : SimpleResult()
    data object SUCCESS : SimpleResult()
    data object FAIL : SimpleResult()
}
