/*
 * Builds a reducer that puts the list from a fetched sticker page into the sticker list state as a
 * success, replacing the previous value.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.RequestDataList
import com.valvotra.app.label.model.data.StickerData

/**
 * 贴纸列表请求成功时的State处理
 */
internal class LabelEditViewModelHandleIntent8_1_1(
    private val data: RequestDataList<StickerData>
) : (LabelEditState) -> LabelEditState {
    override fun invoke(state: LabelEditState): LabelEditState =
        state.copy(stickerListState = StickerState2.SUCCESS(data.list))
}
