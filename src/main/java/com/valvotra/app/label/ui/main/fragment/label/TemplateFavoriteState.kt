/*
 * Sealed result of a template action: Init is the starting value, Success holds the TemplateData
 * and a timestamp, and Fail holds an error code, message and time.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.TemplateData

sealed class TemplateFavoriteState {

    /**
     * currentTimeMillis is part of equality, so repeated successes with the same data are still
     * distinct values.
     */
    data class Success(val data: TemplateData, val currentTimeMillis: Long) : TemplateFavoriteState() {
        override fun toString(): String {
            return "SUCCESS(data=$data, currentTimeMillis=$currentTimeMillis)"
        }
    }

    /**
     * time works the same way for failures, and the message is never null.
     */
    data class Fail(val error: Int, val msg: String, val time: Long) : TemplateFavoriteState() {
        override fun toString(): String {
            return "FAIL(error=$error, msg=$msg, time=$time)"
        }
    }

    data object Init : TemplateFavoriteState() {
        override fun toString(): String {
            return "INIT"
        }
    }
}
