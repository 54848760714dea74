/*
 * Sealed result of a template request: Init is the starting value, Success holds the TemplateData,
 * and Fail holds the template id, error code, message and time.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

sealed class TemplateDesState {
    data class Success(val data: TemplateData) : TemplateDesState() {
        override fun toString(): String {
            return "SUCCESS(data=$data)"
        }
    }

    /**
     * Data class equality compares all four fields, so two otherwise identical failures with
     * different times are not equal.
     */
    data class Fail(val templateId: Long, val error: Int, val msg: String, val time: Long) : TemplateDesState() {
        override fun toString(): String {
            return "FAIL(templateId=$templateId, error=$error, msg=$msg, time=$time)"
        }
    }

    data object Init : TemplateDesState() {
        override fun toString(): String {
            return "INIT"
        }
    }
}
