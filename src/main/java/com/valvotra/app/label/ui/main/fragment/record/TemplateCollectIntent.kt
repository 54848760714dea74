/*
 * Template-collection intents: page the collected list by offset and limit, or collect or
 * uncollect one template by id.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.mvi.base.UiIntent

sealed class TemplateCollectIntent : UiIntent {

  data class GetCollectList(
    val offset: Int,
    val limit: Int
  ) : TemplateCollectIntent()

  data class TemplateCollect(val id: Long) : TemplateCollectIntent()
  data class TemplateUnCollect(val id: Long) : TemplateCollectIntent()
}
