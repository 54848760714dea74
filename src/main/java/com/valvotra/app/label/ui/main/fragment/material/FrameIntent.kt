/*
 * Frame screen intents: load categories, select one by id, or fetch a paged frame list by name and
 * category, with 20 items per page by default.
 */
package com.valvotra.app.label.ui.main.fragment.material

import com.valvotra.app.mvi.base.UiIntent

sealed class FrameIntent : UiIntent {
    data object GetFrameCategory : FrameIntent()

    //选择某个分类
    data class SelectFrameCategory(val id: Long) : FrameIntent()

    //根据名称、分类ID，page，pagesize去获取对应的边框列表
    data class GetFrameListInCategory(
        val name: String,
        val categoryId: Long,
        val page: Int,
        val pagesize: Int = 20,
    ) : FrameIntent()
}
