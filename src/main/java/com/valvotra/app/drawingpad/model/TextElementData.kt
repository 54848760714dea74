package com.valvotra.app.drawingpad.model

import android.view.Gravity
import java.io.Serializable

/**
 * 文本控件数据
 *
 */
data class TextElementData(
    var text: String,
    var textSize: Float = 30f, // 字体大小
    var textGravity: Int = Gravity.CENTER, // 文本对齐方式
    var timestamp: Long = 0L, // 时间戳
    var dateFormat: String = "yyyy年MM月dd日HH:mm:ss", // 时间格式
    var isBold: Boolean = false, // 是否加粗
    var isItalic: Boolean = false, // 是否斜体
    var isUnderline: Boolean = false, // 是否下划线
    var orientationType: Int = 0, // 文本排版方向
    var letterSpacing: Float = 0f, // 字体间距
    var lineSpacing: Float = 0f, // 行间距
    var fontType: Int = 0, // 字体类型
    var fontName: String = "", // 字体名称
    var isBatch: Boolean = false,
    var align: String? = "", // 对齐方式
    var alignValue: Float? = 0F, // 对齐方式的值
    override var type: String,
    override var scale: Float,
    override var rotate: Float,
    override var centerX: Float,
    override var centerY: Float,
    override var zIndex: Int
) : BaseElementData(type, scale, rotate, centerX, centerY, zIndex), Serializable {
}
