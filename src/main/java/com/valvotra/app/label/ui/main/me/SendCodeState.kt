/*
 * Code-sending outcome states; a failure carries a Long time value.
 */
package com.valvotra.app.label.ui.main.me

sealed class SendCodeState {
    data object INIT:SendCodeState()
    data object SUCCESS:SendCodeState()
    data class FAIL(val time:Long):SendCodeState()
}
