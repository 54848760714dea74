package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.base.UiState

// 标签编辑 页面的不同的状态
data class LabelEditState(
    // 标签编辑,模板类型数据
    val templateCategoryState: MaterialTabState,

    // 全部贴纸分类数据
    val stickerAllCategoryState: StickerState2,

    // 标签编辑,相框分类数据
    val frameCategoryState: TabListState,

    // 模板描述图数据
    val templateDesState : TemplateLoadState,

    // 模板收藏的结果
    val templateFavoriteState: TemplateSaveState,

    // 下载并解压贴纸包状态
    val stickerZipState: ImageFileState,

    // 获取相框描述
    val frameDesState: ImageState,

    // 字体描述信息
    val fontDesInfoState: TemplateState2

) : UiState
