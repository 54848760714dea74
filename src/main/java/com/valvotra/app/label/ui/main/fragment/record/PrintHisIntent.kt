/*
 * Print-history intents: fetch a page by offset and limit, or delete records by their Long ids.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.mvi.base.UiIntent

sealed class PrintHisIntent : UiIntent {

  /**
   * 获取打印记录列表
   */
  data class GetPrintHisList(
      val offset: Int,
      val limit: Int,
      var isUpload: Boolean = true
  ) : PrintHisIntent()

  data class DeletePrintHisList(val list : List<Long>) :
      PrintHisIntent()
}
