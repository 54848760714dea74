/*
 * Template load result: initial, success carrying the template data, or failure carrying an
 * integer error code.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

sealed class TemplateState2 {
    data object INIT : TemplateState2()
    data class SUCCESS(val data: TemplateData) : TemplateState2()
    data class FAIL(val error: Int) : TemplateState2()
}
