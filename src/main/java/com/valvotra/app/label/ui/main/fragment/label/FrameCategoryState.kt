/*
 * Sealed load state with two cases: Init, the starting value, and Success, which holds a
 * MaterialTabData list.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.MaterialTabData

sealed class FrameCategoryState {
    /**
     * The list is nullable, so a Success does not guarantee any tabs.
     */
    data class Success(val list: List<MaterialTabData>?) : FrameCategoryState() {
        override fun toString(): String {
            return "SUCCESS(list=$list)"
        }
    }

    data object Init : FrameCategoryState() {
        override fun toString(): String {
            return "INIT"
        }
    }
}
