/*
 * Represents a tab list fetched on a timer as initial, a success with the list, or a failure with
 * an error, where both success and failure also carry a time value.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData

/**
 * 定时获取列表tab状态
 */
sealed class MaterialTabTimedState {
    data object MaterialTabTimedInit: MaterialTabTimedState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    /**
     * Because time is part of equality, repeated fetches that return the same list still produce
     * distinct states when their times differ.
     */
    data class MaterialTabTimedSuccess(private val items: List<MaterialTabData>?,private val time: Long) :
        MaterialTabTimedState() {

        fun getTimeValue(): Long {
            return time
        }

        fun getList(): List<MaterialTabData>? {
            return items
        }

        override fun toString(): String {
            return "SUCCESS(list=$items, currentTimeMillis=$time)"
        }
    }

    data class MaterialTabTimedFail(private val error: String,private val time: Long) :
        MaterialTabTimedState() {

        fun getTimeValue(): Long {
            return time
        }

        fun getErrorValue(): String {
            return error
        }

        override fun toString(): String {
            return "ListFail(error=$error, currentTimeMillis=$time)"
        }
    }
}
