/*
 * Same shape as LabelUploadState: Init, or Success holding a local id, a cloud id and a
 * TemplateUploadType.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.ui.main.fragment.label.TemplateUploadType

sealed class TemplateUploadState {
    data object Init : TemplateUploadState() {
        override fun toString(): String {
            return "INIT"
        }
    }


    data class Success(
        val localId: String,
        val cloudId: String,
        val type: TemplateUploadType
    ) : TemplateUploadState() {
        /**
         * An uppercase SUCCESS tag replaces the class name that the default data-class toString
         * would print.
         */
        override fun toString(): String {
            return "SUCCESS(localId=$localId, cloudId=$cloudId, type=$type)"
        }
    }
}
