package com.valvotra.app.label.view.popup

/**
 * 分类：尺寸弹窗、连续标签弹窗、间隔标签弹窗、保存弹窗、标签尺寸提示弹窗
 */
enum class SwitchPopupType {
    // 尺寸弹窗
    DIMENSION,

    // 连续标签弹窗
    LABEL_CONTINUOUS,

    // 间隔标签弹窗
    LABEL_INTERVAL,

    // 保存弹窗
    SAVE,

    // 标签尺寸提示弹窗
    LABEL_SIZE_PROMPT
}
