/*
 * Outcomes of loading the material tab list: the initial state, success, or failure with an error
 * message.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.MaterialTabData

sealed class MaterialListState {
    /**
     * 默认状态
     */
    data object Init : MaterialListState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    /**
     * The list may be null, so consumers must handle null as well as empty.
     */
    data class SUCCESS(
        val list: List<MaterialTabData>?
    ) : MaterialListState()

    data class ListFail(val error: String) : MaterialListState()
}
