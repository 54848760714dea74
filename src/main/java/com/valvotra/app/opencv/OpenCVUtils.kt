package com.valvotra.app.opencv

import android.graphics.Bitmap
import com.valvotra.app.label.utils.BitmapMatrixKt

/**
 * 线条增强（灰度 + 二值化）。OpenCV 的原生库在本工程的构建中不可用，
 * 这里使用与原生崩溃后相同的 Java 实现。
 */
class OpenCVUtils {

    fun improveLine(bitmap: Bitmap, threshold: Int): Bitmap {
        return BitmapMatrixKt.grayAndBinaryJavaImpl(bitmap, threshold)
    }
}
