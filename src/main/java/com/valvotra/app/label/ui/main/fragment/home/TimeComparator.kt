/*
 * Orders print-history rows newest first by comparing each pair's time keys in reverse.
 */
package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.room.PrintHistoryRoom

class TimeComparator : Comparator<PrintHistoryRoom?> {
    override fun compare(first: PrintHistoryRoom?, second: PrintHistoryRoom?): Int {
        // A row's key is its timeValue parsed as a Long, or its identifier when timeValue is null,
        // blank or the text "null".
        val t1 = second!!.timeValue.let {
            if (it != null &&
                !it.trim().toString().equals("null", true) &&
                it.trim().toString().isNotEmpty()
            ) {
                it.toLong()
            } else {
                second.identifier
            }
        }

        val t2 = first!!.timeValue.let {
            if (it != null &&
                !it.trim().toString().equals("null", true) &&
                it.trim().toString().isNotEmpty()
            ) {
                it.toLong()
            } else {
                first.identifier
            }
        }

        // The arguments are swapped, so larger keys sort first: first=200 and second=100 give
        // compareValues(100, 200) < 0, and first leads.
        return compareValues(t1, t2)
    }
}
