package com.valvotra.app.label.view.popup

/**
 * Template popup kinds: description, print history and collection history.
 */
enum class TemplatePopupType {
    // 模板介绍
    TEMPLATE_DES,

    // 打印历史
    PRINT_HIS,

    // 收藏历史
    COLLECT_HIS
}
