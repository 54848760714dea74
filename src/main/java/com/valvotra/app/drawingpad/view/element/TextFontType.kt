package com.valvotra.app.drawingpad.view.element

enum class TextFontType {
    /**
     * Only LOCAL_RES and LOCAL_PATH name a font source of their own.
     */
    DEF, // 默认字体
    LOCAL_RES, //应用本身的res中的字体
    LOCAL_PATH //磁盘文件夹下的字体文件
}
