package com.valvotra.app.drawingpad.model

import java.io.Serializable

// 基类
open class BaseElementData(
    open var type: String = "",          // 类型，如 "type_text"、"type_line"
    open var scale: Float = 1f,          // 缩放比例
    open var rotate: Float = 0f,         // 旋转角度
    open var centerX: Float = .5f,       // 中心点X坐标，默认为 0.5f
    open var centerY: Float = .5f,       // 中心点Y坐标，默认为 0.5f
    open var zIndex: Int = 0             // 层级
) : Serializable
