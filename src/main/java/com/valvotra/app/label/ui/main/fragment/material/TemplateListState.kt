/*
 * Sealed states for a TemplateData list: initial, failed with an error message, or succeeded.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.label.model.data.TemplateData

sealed class TemplateListState {
    data object INIT : TemplateListState()

    data class ListFail(val error: String) : TemplateListState()

    /**
     * The list may be null, and a different timestamp makes two otherwise identical results
     * compare unequal.
     */
    data class SUCCESS(val list: List<TemplateData>?, val currentTimeMillis: Long) :
        TemplateListState()
}
