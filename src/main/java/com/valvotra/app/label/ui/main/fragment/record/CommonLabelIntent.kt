/*
 * Sealed set of intents the UI sends: fetch a page of labels, upload one record, rename and delete
 * by id.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.mvi.base.UiIntent

/**
 * UI状态事件
 *
 * - [GetCommonLabelList] 获取常用标签列表
 *
 */
sealed class CommonLabelIntent : UiIntent {
    /**
     * Offset and limit select one page of the list.
     */
    data class GetCommonLabelList(val offset: Int, val limit: Int) : CommonLabelIntent()
    data class UploadCommonLabelFile(val collectRoom: CollectRoom) : CommonLabelIntent()
    data class UpdateCommonLabelName(val id: String, val name: String) : CommonLabelIntent()
    data class DeleteCommonLabelList(val id: String) : CommonLabelIntent()
}
