/*
 * Same two singleton states as DeleteState, Init and DeleteAll, each printing a fixed label from
 * toString.
 */
package com.valvotra.app.label.ui.main.fragment.record

sealed class LabelDeleteState {
    data object Init : LabelDeleteState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    data object DeleteAll : LabelDeleteState() {
        override fun toString(): String = "DELETEAll"
    }
}
