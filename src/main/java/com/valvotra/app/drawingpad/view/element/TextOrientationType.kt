package com.valvotra.app.drawingpad.view.element

/**
 * 文本的方向
 */
enum class TextOrientationType {
    /**
     * The two straight layouts come first, and ordinals follow declaration order.
     */
    HOR, //横向
    VER, //纵向
    ARC //弧形
}
