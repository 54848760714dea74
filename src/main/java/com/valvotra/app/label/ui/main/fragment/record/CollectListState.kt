/*
 * Models the states of a list of collected templates: the initial state, a loaded state holding
 * the templates, and a failed state holding a message and a time in milliseconds; each overrides
 * toString with a short fixed form.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.model.data.TemplateData

sealed class CollectListState {

    data object InitState : CollectListState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    /**
     * The list is private and read through getItems; as a data class, two states are equal when
     * their lists are equal.
     */
    data class TemplateCollectListState(
        private val collectList: List<TemplateData>
    ) : CollectListState() {
        fun getItems(): List<TemplateData> = collectList
        override fun toString(): String {
            return "TemplateCollectListState(collectList=$collectList)"
        }
    }

    data class FailState(
        private val msg: String,
        private val time : Long
    ) : CollectListState() {
        fun getMsg(): String = msg
        fun getTimeMillis(): Long = time
        override fun toString(): String {
            return "FAIL(msg=$msg, time=$time)"
        }
    }


}
