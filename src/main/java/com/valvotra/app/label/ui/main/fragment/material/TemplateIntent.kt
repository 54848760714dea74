/*
 * Intents the template screen sends to its view model: load categories, set categories of a type
 * by ids, select one, or page templates.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiIntent

sealed class TemplateIntent : UiIntent {
    data object GetTemplateCategory : TemplateIntent()
    data class SetTemplateCategory(val type: String, val ids: List<Long>) : TemplateIntent()
    data class SelectTemplateCategory(val id: Long) : TemplateIntent()
    data class GetTemplateListInCategory(
        val name: String,
        val categoryId: Long,
        val page: Int,
        val pagesize: Int = 20
    ) : TemplateIntent()
}
