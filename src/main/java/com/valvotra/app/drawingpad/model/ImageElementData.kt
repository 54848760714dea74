/*
 * Describes one image element by its uri, element type, QR code content, category and screen size,
 * and passes its transform fields up to BaseElementData; it is Java Serializable.
 */
package com.valvotra.app.drawingpad.model

import java.io.Serializable

/**
 * Arguments left out fall back to categoryId -1 and a 1080 by 2340 screen.
 */
data class ImageElementData(
    var uri: String,
    var elementType: String,
    var qrcodeContent: String = "Acme",
    var categoryId: Long = -1L,
    var screenWidth: Float = 1080F,
    var screenHeight: Float = 2340F,
    override var type: String,
    override var scale: Float,//缩放比例
    override var rotate: Float,//旋转角度
    override var centerX: Float,//中心点X坐标
    override var centerY: Float,//中心点Y坐标
    override var zIndex: Int,//叠放次序
) : Serializable, BaseElementData(type, scale, rotate, centerX, centerY, zIndex) {

}
