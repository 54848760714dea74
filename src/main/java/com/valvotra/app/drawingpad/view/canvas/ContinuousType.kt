package com.valvotra.app.drawingpad.view.canvas

/**容器图片类型*/
enum class ContinuousType {
    //自适应
    ADAPTIVE,

    //固定尺寸
    FIXED,
}
