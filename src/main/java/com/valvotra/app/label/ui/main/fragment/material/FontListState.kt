/*
 * Represents the font list load as an initial state, a success carrying the list and a timestamp,
 * or a failure carrying an error text; callers read each case through its getters.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.FontData

/**
 * 字体清单状态
 */
sealed class FontListState {
    data object FontListInit: FontListState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    /**
     * Equality covers both items and timestamp, so two successes with identical lists but
     * different timestamps compare unequal.
     */
    data class FontListSuccess(private var items: List<FontData>?, private val timestamp: Long) :
        FontListState() {
        fun getList(): List<FontData>? {
            return items
        }

        fun setItems(items: List<FontData>?) {
            this.items = items
        }

        fun getTime(): Long{
            return timestamp
        }
        override fun toString(): String {
            return "SUCCESS(list=$items, currentTimeMillis=$timestamp)"
        }
    }

    data class FontListFail(private val error: String) : FontListState() {
        fun getErrorValue(): String {
            return error
        }
        override fun toString(): String {
            return "ListFail(error=$error)"
        }
    }
}
