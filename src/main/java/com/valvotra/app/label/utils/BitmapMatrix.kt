/*
 * Offers grayscale, black-and-white, thresholding and sharpening conversions, most of which return
 * a new bitmap. grayAndBinary is the dispatcher: it picks the pixel loop in grayAndBinaryJavaImpl
 * or OpenCVUtils().improveLine, based on a stored setting, a CrashUtils check and the rfidModel
 * argument. If an exception escapes, it returns the input unchanged. The converters differ in how
 * they get gray (red channel, weighted luma, RGB average, zero-saturation color matrix) and in how
 * they split black from white (fixed threshold, error diffusion, Otsu's automatic threshold).
 */
package com.valvotra.app.label.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import app.config.KvSettings
import com.valvotra.app.label.App
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.opencv.OpenCVUtils
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

object BitmapMatrixKt {

    /**
     * Same error-diffusion dithering as BitmapFlex.convertGreyImgByFloyd: red channel as gray,
     * threshold 128, and error spread right, down and diagonally. The result is opaque black and
     * white in RGB_565.
     */
    fun convertGreyImgByFloyd(img: Bitmap): Bitmap {
        val width = img.width //获取位图的宽
        val height = img.height //获取位图的高
        val pixels = IntArray(
            width * height
        ) //通过位图的大小创建像素点数组
        img.getPixels(
            pixels,
            0,
            width,
            0,
            0,
            width,
            height
        )
        val gray = IntArray(width * height)
        for (i in 0 until height) {
            for (j in 0 until width) {
                //
                //              Red Green Blue 三者相等时，为该像素的灰度值，一般， 3者取值一样，
                //              这是因为色彩饱和度会丢失。一般，将彩色图像，转换成灰度图像可以用下面3
                //个方法：
                //              1. 取 Red、Green、Blue中间的那个作为灰度值。
                //              2. 直接取算术平均值：即 (Red +Green + Blue)/3
                //              3. 加权平均值：即 (0.3 * Red + 0.59 * Green + 0.11 * Blue)
                //
                //              ARGB 和 ABGR格式一般可以相互转换，即：前两个字节不变，然后中间字节和后两个
                //字节顺走转换。但R G B 顺序不可换。若原来是
                //              RGB，需要将R 和 B的顺序换一换
                val grey = pixels[width * i + j]
                //取红色分量作为灰度值
                val red = grey and (0xff shl 16) shr 16
                // Alpha is ignored, so transparent areas are dithered by whatever red value they
                // carry.
                gray[width * i + j] = red
            }
        }
        var threshold = 128
        var red: Int
        for (i in 0 until height) {
            for (j in 0 until width) {
                val g = gray[width * i + j]
                if (g >= threshold) {
                    //置为白色
                    pixels[width * i + j] = -0x1
                    // Error example: g = 100 turns black and pushes +100. The right and lower
                    // neighbors each get +37 (300/8 truncated) and the diagonal gets +25, which
                    // makes those neighbors likelier to turn white.
                    red = g - 255
                } else {
                    //置为黑色
                    pixels[width * i + j] = -0x1000000
                    red = g
                }
                if (j < width - 1 && i < height - 1) {
                    gray[width * i + (j + 1)] = gray[width * i + (j + 1)] +
                            3 * red / 8
                    gray[width * (i + 1) + j] = gray[width * (i + 1) + j] +
                            3 * red / 8
                    gray[width * (i + 1) + (j + 1)] = gray[width * (i + 1) + (j +
                            1)] + red / 4
                } else if (j == width - 1 && i < height - 1) {
                    //最后一列只向下扩散

                    gray[width * (i + 1) + j] = gray[width * (i + 1) + j] +
                            3 * red / 8
                } else if (j < width - 1 && i == height - 1) {
                    //最后一行只向右扩散

                    gray[width * i + (j + 1)] = gray[width * i + (j + 1)] +
                            red / 4
                }
            }
        }
        val result = Bitmap.createBitmap(width,
            height, Bitmap.Config.RGB_565)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }


    /**
     * @param bitmap
     * @return 图片原色转灰度
     */

    fun convertToGrayScale(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        val grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        for (y in 0 until height) {
            for (x in 0 until width) {
                // Color.rgb below makes every output pixel fully opaque, so transparency is
                // dropped. Example: pure red (255, 0, 0) gives 0.299 × 255 = 76.2, truncated to
                // 76.
                val pixel = bitmap.getPixel(x, y)
                val red = Color.red(pixel)
                val green = Color.green(pixel)
                val blue = Color.blue(pixel)

                // Apply weightage to the red, green, and blue components to get the grayscale value
                val gray = (0.299 * red + 0.587 * green + 0.114 * blue).toInt()

                // Set the grayscale pixel
                grayBitmap.setPixel(x, y, Color.rgb(gray, gray, gray))
            }
        }

        return grayBitmap
    }

    /**
     * This is the non-OpenCV path of grayAndBinary. It reads all pixels into one array instead of
     * calling getPixel per pixel.
     */
    internal fun grayAndBinaryJavaImpl(bitmap: Bitmap, threshold: Int = 160): Bitmap {
        val bmpBinary = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(bitmap.width * bitmap.height)

        // 直接获取像素
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        // 逐个处理像素
        for (i in pixels.indices) {
            val pixel = pixels[i]
            // Gray is the plain RGB average, truncated: (200, 150, 100) gives 150, below the
            // default 160, so that pixel becomes black.
            val gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
            val finalValue = if (gray >= threshold) Color.WHITE else Color.BLACK

            // 半透明像素置为白色
            val alpha = Color.alpha(pixel)
            // Any pixel that is not fully opaque, even at alpha 254, becomes opaque white whatever
            // its color. Opaque pixels get alpha 255 with the chosen color, which equals
            // finalValue.
            pixels[i] = if (alpha < 255) Color.WHITE else
                Color.argb(alpha, Color.red(finalValue), Color.green(finalValue), Color.blue(finalValue))
        }

        // 直接设置像素
        bmpBinary.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        return bmpBinary
    }


    /**
     * 灰度化和二值化
     */
    fun grayAndBinary1(bitmap: Bitmap, threshold: Int = 160): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // 创建结果位图（使用 ARGB_8888 格式）
        val grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(grayBitmap)

        // 创建灰度矩阵
        val colorMatrix = ColorMatrix()
        // Drawing through a zero-saturation matrix onto a fresh transparent ARGB_8888 bitmap gives
        // R = G = B and keeps the source's alpha, which the transparency test below needs.
        colorMatrix.setSaturation(0F)

        // 创建画笔并应用灰度过滤器
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)

        // 绘制到新位图
        canvas.drawBitmap(bitmap, 0F, 0F, paint)

        // 二值化处理 - 使用预分配的数组
        val pixels = IntArray(width * height)
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // 获取所有像素
        grayBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // 逐个处理像素
        for (i in pixels.indices) {
            // Unlike grayAndBinaryJavaImpl, gray here is the matrix's weighted luminance, so the
            // same threshold can split a colored pixel differently.
            val gray = Color.red(pixels[i]) // 灰度图中 R=G=B
            val alpha = Color.alpha(pixels[i])

            // 二值化：大于阈值为白色，否则为黑色
            val resultPixel = when {
                gray >= threshold -> Color.WHITE
                else -> Color.BLACK
            }

            // 半透明像素置为白色
            pixels[i] = when {
                alpha < 255 -> Color.WHITE
                else -> resultPixel
            }
        }

        // 设置处理后的像素
        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        return resultBitmap
    }

    /**
     * Builds a 256-bin gray histogram, picks the level that best separates dark from light pixels
     * (Otsu's method), then maps each pixel at or below it to black. A bitmap with zero pixels
     * returns null.
     */
    fun bitmap2OTSUBitmap(srcBitmap: Bitmap): Bitmap? {
        val h
                : Int = srcBitmap.height
        val w: Int = srcBitmap.width
        val pixelCount = w * h
        if (pixelCount == 0) return null
        val total = pixelCount.toDouble()
        // The copy serves as scratch space: the first pass stores each pixel's gray in its low
        // byte, and the final pass reads it back from there.
        val desBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true)
        var sum: Long = 0
        val histData
                = DoubleArray(256)
        // Calculate histogram
        for (hIndex in 0 until pixelCount) {
            val x: Int = hIndex % w
            val y: Int = hIndex / w
            val pixel: Int = desBitmap.getPixel(x, y)
            val alpha = pixel shr 24 and 0xFF
            var red = pixel shr 16 and 0xFF
            val green = pixel shr 8 and 0xFF
            val blue = pixel and 0xFF
            // Integer luma with weights 38, 75 and 15 over 128. They sum to 128, so white maps to
            // exactly 255 and (128, 128, 128) maps to 128.
            red = red * 38 + green * 75 + blue * 15 shr 7
            // Only fully transparent pixels whose computed gray is 0 count as white; a transparent
            // pixel with colored RGB keeps its gray.
            if (alpha == 0 && red == 0) {
                red = 255
            } // 全透明的黑色按白色处理
            val data = if (red > 255) 255 else red
            // -0x100 is 0xFFFFFF00, so the stored pixel is opaque with red and green at 255 and
            // blue holding the gray.
            desBitmap.setPixel(x, y, -0x100 or data) // alpha = 1
            histData[data]++
            sum += data.toLong()
        }
        // iterate all gray level
        var currentIndex: Long = 0
        var currentSum: Long = 0
        var maxVariance = 0.0
        var bestThreshold = 0
        // For each candidate level, q1 counts pixels at or below it and q2 counts the rest; levels
        // where either class is empty are skipped.
        for (gray in 0..255) {
            currentIndex += histData.get(gray).toLong()
            val q1 = currentIndex.toDouble()
            val q2 = total - q1
            if (q1 == 0.0 || q2 == 0.0) continue
            currentSum = (currentSum + gray * histData.get(
                gray
            )).toLong()
            val u1 = currentSum / q1
            val u2 = (sum - currentSum) / q2
            val diff = u1 - u2
            // This is the unnormalized between-class variance q1·q2·(u1 − u2)²; >= gives ties to
            // the higher level. If every pixel is 200, every level is skipped, bestThreshold stays
            // 0 and the whole image turns white.
            val g = q2 * q1 * diff * diff
            if (g >= maxVariance) {
                maxVariance = g
                bestThreshold = gray
            }
        }
        for (x in 0 until w) {
            for (y in 0 until h) {
                // Masking with 0xFF reads back the gray stored in the blue byte during the first
                // pass.
                val hVal: Int = desBitmap.getPixel(x, y) and 0xFF
                desBitmap.setPixel(
                    x,
                    y,
                    if (hVal <= bestThreshold) Color.BLACK else Color.WHITE
                )
            }
        }
        return desBitmap
    }

    /**
     * 开关开启、上次发生原生崩溃或 rfid 型号命中时使用 Java 实现，否则使用 OpenCV；出错时返回原图
     */
    fun grayAndBinary(bitmap: Bitmap, threshold: Int = 160, rfidModel: String = ""): Bitmap {
        return try {
            val printCrashEnabled = KvSettings.isPrintCrashEnabled
            // The three conditions short-circuit in order, so the crash check runs only when the
            // setting is off, and the model check only when both earlier checks are false.
            return if (printCrashEnabled ||
                    (CrashUtils.hadNativeCrash(App.INSTANCE) || RfidModuleExt.isQh62(rfidModel))) {
                Timber.a("Native crashed last time, using Java fallback. $printCrashEnabled")
                grayAndBinaryJavaImpl(bitmap, threshold)
            } else {
                CrashUtils.clearCrashFlag(App.instance)
                OpenCVUtils().improveLine(bitmap,threshold)
            }
        } catch (e: Exception){
            e.printStackTrace()
            Timber.d("grayAndBinary，eeeee:$Unit")
            bitmap
        }
    }


    /**
     * Convolves each inner pixel with a 3×3 kernel (center 5, four edge neighbors −1) and clamps
     * each channel to 0–255. The result uses the source's config.
     */
    fun applySharpness(sharpness: Float, image: Bitmap): Bitmap {
        val width: Int = image.width
        val height: Int = image.height
        val sharpBitmap: Bitmap = Bitmap.createBitmap(width, height, image.config!!)

        // 锐化核
        val sharpenKernel = arrayOf(
            floatArrayOf(0f, -1f, 0f),
            floatArrayOf(-1f, 5f, -1f),
            floatArrayOf(0f, -1f, 0f)
        )

        // 跳过边缘像素
        for (x in 1..<width - 1) {
            // The one-pixel border is never written, so it keeps the new bitmap's initial pixels
            // rather than the source's.
            for (y in 1..<height - 1) {
                var r: Float = 0f
                var g: Float = 0f
                var b: Float = 0f

                // 卷积计算
                for (kx in -1..1) {
                    for (ky in -1..1) {
                        val pixel: Int = image.getPixel(x + kx, y + ky)
                        // The kernel is symmetric, so swapping the kx and ky index order gives the
                        // same sums.
                        val kernelValue: Float = sharpenKernel[kx + 1][ky + 1]

                        // Example: a center of 120 with all four edge neighbors at 100 gives 5·120
                        // − 4·100 = 200, while a flat area of 100 stays 100.
                        r += Color.red(pixel) * kernelValue
                        g += Color.green(pixel) * kernelValue
                        b += Color.blue(pixel) * kernelValue
                    }
                }

                // 边界保护
                r = r.coerceIn(0f, 255f)
                // A dark center among bright neighbors sums below 0 and becomes 0; a bright one
                // among dark neighbors caps at 255.
                g = g.coerceIn(0f, 255f)
                b = b.coerceIn(0f, 255f)

                // Color.rgb sets alpha to 255, so transparency in the source is not carried over.
                sharpBitmap.setPixel(
                    x, y,
                    Color.rgb(r.toInt(), g.toInt(), b
                        .toInt())
                )
            }
        }

        return sharpBitmap
    }
}
