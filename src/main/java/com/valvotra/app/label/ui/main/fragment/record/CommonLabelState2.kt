/*
 * Closed set of states for loading CollectRoom records: initial, loaded with two size counts, or
 * failed with a message.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.room.CollectRoom

sealed class CommonLabelState2 {


    data object Init : CommonLabelState2() {
        override fun toString(): String {
            return "INIT"
        }
    }


    /**
     * Keeps the default data-class toString, so logging it prints the whole list.
     */
    data class CommonLabelNetDataState(
        val commonLabelList: List<CollectRoom>,
        val netSize: Int,
        val localSize: Int,
    ) : CommonLabelState2()

    data class CommonLabelFail(val msg: String) : CommonLabelState2() {
        override fun toString(): String {

            return "FAIL(msg=$msg)"
        }
    }
}
