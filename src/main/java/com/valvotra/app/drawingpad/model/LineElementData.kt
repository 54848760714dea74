/*
 * Holds serializable state for a line element, namely its size, dash flag and reference screen
 * size, plus placement fields forwarded to BaseElementData.
 */
package com.valvotra.app.drawingpad.model

import java.io.Serializable

/**
 * Omitted screenWidth and screenHeight default to 1080 by 2340.
 */
data class LineElementData(
    var lineWidth: Float, // 线条宽度
    var lineHeight: Float, // 线条高度
    var isDashed: Boolean, // 是否是虚线
    var screenWidth: Float = 1080f, // 设计稿原始宽度
    var screenHeight: Float = 2340f,
    override var type: String,
    override var scale: Float,
    override var rotate: Float,
    override var centerX: Float,
    override var centerY: Float,
    override var zIndex: Int
) : BaseElementData(type, scale, rotate, centerX, centerY, zIndex), Serializable
