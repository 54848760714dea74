/*
 * Print history is either not loaded yet or a list of stored print history records.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.room.PrintHistoryRoom

sealed class PrintHisState2 {
    data object INIT : PrintHisState2()

    data class PrintHisInfoState constructor(val printHisList: List<PrintHistoryRoom>) : PrintHisState2()
}
