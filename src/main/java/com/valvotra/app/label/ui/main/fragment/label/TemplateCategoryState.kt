/*
 * Sealed load state: Init is the starting value, and Success holds a MaterialTabData list.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.MaterialTabData

sealed class TemplateCategoryState {
    /**
     * The list is nullable, so callers must handle null as well as an empty list.
     */
    data class Success(val list: List<MaterialTabData>?) : TemplateCategoryState() {
        override fun toString(): String {
            return "SUCCESS(list=$list)"
        }
    }

    data object Init : TemplateCategoryState() {
        override fun toString(): String {
            return "INIT"
        }
    }
}
