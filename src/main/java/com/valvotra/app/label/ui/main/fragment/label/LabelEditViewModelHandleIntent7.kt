/*
 * Requests one page of stickers by building a map from the intent's page and page size and passing
 * it to the repository.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.mvi.base.BaseData

/**
 * 按分类分页请求贴纸列表
 */
internal suspend fun LabelEditViewModel.handleIntent7(intent: LabelEditIntent): BaseData<RequestDataList<StickerData>?> {
    // The intent must be GetStickerListInCategory, otherwise either cast throws.
    val request = mapOf(
        "page" to (intent as LabelEditIntent.GetStickerListInCategory).page,
        "pagesize" to (intent as LabelEditIntent.GetStickerListInCategory).pagesize
    )
    return repository.requestStickerListData(request)
}
