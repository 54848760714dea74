/*
 * Intent values for loading sticker categories, selecting one category by id, and fetching one
 * page of stickers from a category.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiIntent

sealed class StickerIntent : UiIntent {
    data object GetStickerCategory : StickerIntent()
    data class SelectStickerCategory(val id: Long) : StickerIntent()
    /**
     * When a caller gives only name, categoryId and page, pagesize falls back to 20.
     */
    data class GetStickerListInCategory(
        val name: String,
        val categoryId: Long,
        val page: Int,
        val pagesize: Int = 20,
    ) : StickerIntent()
}
