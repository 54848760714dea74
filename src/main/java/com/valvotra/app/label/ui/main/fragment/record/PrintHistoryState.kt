/*
 * Closed set of states for loading PrintHistoryRoom records: Init, a loaded list with two size
 * counts and a Long time, or Fail with a message.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.room.PrintHistoryRoom

sealed class PrintHistoryState {
    data object Init : PrintHistoryState() {
        override fun toString(): String {
            return "INIT"
        }
    }


    /**
     * The default toString is kept here, so it includes the full list.
     */
    data class NetPrintHisState(
        val printHisList: List<PrintHistoryRoom>,
        val netSize: Int,
        val localSize: Int,
        val time: Long
    ) : PrintHistoryState()

    data class Fail(val msg: String) : PrintHistoryState() {
        override fun toString(): String {

            return "FAIL(msg=$msg)"
        }
    }
}
