/*
 * Represents the material tab list load as an initial state, a success carrying a possibly null
 * list, or a failure carrying an error text.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData

/**
 * 素材列表tab状态
 */
sealed class MaterialTabListState {
    data object MaterialTabListInit: MaterialTabListState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    /**
     * Here items is read-only and there is no timestamp, so two successes with equal lists are
     * equal.
     */
    data class MaterialTabListSuccess(private val items: List<MaterialTabData>?) :
        MaterialTabListState() {
        fun getList(): List<MaterialTabData>? {
            return items
        }

        override fun toString(): String {
            return "SUCCESS(list=$items)"
        }
    }

    data class MaterialTabListFail(private val error: String) :
        MaterialTabListState() {
        fun getErrorValue(): String {
            return error
        }

        override fun toString(): String {
            return "ListFail(error=$error)"
        }
    }
}
