package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.mvi.base.UiState

// 标签编辑 页面的不同的状态
data class LabelEditState(
    // 标签编辑,模板类型数据
    val templateCategoryState: TemplateCategoryState = TemplateCategoryState.Init,

    // 全部贴纸分类下的贴纸列表
    val stickerListState: StickerState2 = StickerState2.INIT,

    // 标签编辑,相框分类数据
    val frameCategoryState: FrameCategoryState = FrameCategoryState.Init,

    // 模板描述图数据
    val templateDesState : TemplateDesState = TemplateDesState.Init,

    // 模板收藏的结果
    val templateFavoriteState: TemplateFavoriteState = TemplateFavoriteState.Init,

    // 常用标签详情
    val labelDesState: TemplateDesState = TemplateDesState.Init,

    // 下载并解压贴纸包状态
    val imageState: StickerZipState = StickerZipState.Init,

    // 获取相框描述
    val pictureState: ImageState = ImageState.INIT,

    // 字体描述信息
    val templateState: TemplateState2 = TemplateState2.INIT

) : UiState
