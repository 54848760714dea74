package com.valvotra.app.drawingpad.model

import java.io.Serializable

// 条形码元素
data class BarcodeElementData(
    var fileName: String,  // 文件名
    var barcodeContent: String = "",  // 条形码内容
    var barcodeType: String = "",     // 条形码类型
    var barcodeTextPosition: Int = 0, // 条形码文本位置，默认0
    // 该属性参考UI尺寸，即为 1080 & 2340
    var screenWidth: Float = 1080f,
    var screenHeight: Float = 2340f,
    override var type: String,          // 类型，如 "type_barcode"
    override var scale: Float,          // 缩放比例
    override var rotate: Float,         // 旋转角度
    override var centerX: Float,       // 中心点X坐标
    override var centerY: Float,       // 中心点Y坐标
    override var zIndex: Int            // 层级
) : BaseElementData(type, scale, rotate, centerX, centerY, zIndex), Serializable
