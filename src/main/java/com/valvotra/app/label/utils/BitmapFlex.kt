/*
 * Collects standalone bitmap helpers: fetching an image over HTTP, grayscale and black-and-white
 * conversion, resizing to a fixed height or width, JPEG size reduction and byte-array round trips.
 * Nothing is stored between calls, so the methods can run in any order. Some chain internally:
 * fixedBinaryBmp runs bitmap2Gray first, and getimage ends in compressImage. Pixel work either
 * draws through a Canvas, or copies pixels into an IntArray, rewrites them and writes them into a
 * new bitmap.
 */
package com.valvotra.app.label.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object BitmapFlex {


    /**
     * 根据图片链接获取图片
     * @param imageurl
     * @return
     */
    fun GetImageInputStream(imageurl: String?): Bitmap? {
        var url: URL? = null
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var bit: Bitmap? = null
        // Every failure in this block is caught below, printed and turned into a null return,
        // whether it comes from a malformed URL, a refused connection or a failed read.
        try {
            url = URL(imageurl)
            connection = url.openConnection() as HttpURLConnection
            // The limit, in milliseconds, covers only opening the connection, not reading the
            // body.
            connection.setConnectTimeout(6000) //超时设置
            connection.setDoInput(true)
            connection.setUseCaches(false) //设置不使用缓存
            inputStream = connection.inputStream
            // decodeStream yields null when the bytes are not a decodable image, so a null result
            // can mean a network failure or unreadable content. On Android's main thread the
            // network call throws, and the catch also turns that into null, so callers need a
            // background thread.
            bit = BitmapFactory.decodeStream(inputStream)
            inputStream!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bit
    }


    /**
     * 灰度化
     * @param bmSrc
     * @return
     */
    fun bitmap2Gray(bmSrc: Bitmap): Bitmap {
        val width = bmSrc.width
        val height = bmSrc.height
        Timber.a("bitmap2Gray,width:$width,height:$height")
        // create output bitmap
        val bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        // The output is RGB_565, so it has no alpha channel and fewer than 8 bits per color. The
        // source's transparency is lost and gray levels are coarser than 256 steps.
        val c: Canvas = Canvas(bmOut)
        val paint = Paint()
        val cm = ColorMatrix()
        // Saturation 0 makes the matrix replace each pixel's RGB with one weighted luminance, so
        // R, G and B come out equal when the filtered Paint draws the source at full size.
        cm.setSaturation(0f)
        val filter = ColorMatrixColorFilter(cm)
        paint.colorFilter = filter
        c.drawBitmap(bmSrc, 0F, 0F, paint)
        return bmOut
    }

    /*
   压缩图片到指定大小
    */
    fun compressImage(image: Bitmap): Bitmap? {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos) //最高质量
        // Trace with a 250 KB first encoding: the loop re-encodes at quality 100, then 90, 80 and
        // so on, until the integer kilobyte count is 100 or less. If no quality gets there, the
        // last try is quality 0 and its output is kept. A 102,400-byte result counts as 100 KB and
        // stops the loop.
        var options = 100
        while (baos.toByteArray().size / 1024 > 100 && options >= 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset() //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10 //每次都减少10
        }
        val isBm =
            ByteArrayInputStream(baos.toByteArray())
        // Decoding the final JPEG gives a bitmap with the input's width and height. Only JPEG
        // detail is lost, and the 100 KB limit applies to the encoded bytes, not to the returned
        // bitmap.
        return BitmapFactory.decodeStream(isBm, null, null) //把压缩后的数据baos存放到bitmap中
    }

    /**
     * 压缩到：高480（等比缩放），再旋转90度
     * @param bitmap
     * @return
     */
    fun compressPic96(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height

        Timber.a("width:$width")
        Timber.a("height:$height")

        val pager_height = 480
        Timber.a("pager_height:$pager_height")

        // Width scales by 480/height to keep the aspect ratio. A 1000×800 source becomes 600×480
        // here, and after the 90° turn below it is 480 wide by 600 high.
        val newWidth = (width * (pager_height.toFloat() / height)).toInt()
        val newHeight = pager_height
        Timber.a("newWidth:$newWidth")
        Timber.a("newHeight:$newHeight")

        val newb = Bitmap.createBitmap(
            newWidth,
            newHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(newb)
        // Filling white first makes transparent parts of the source end up white, not transparent,
        // in the ARGB_8888 result.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(
            bitmap,
            Rect(0, 0, width, height),
            Rect(0, 0, newWidth, newHeight),
            null
        )
        val matrix = Matrix()
        // A positive angle turns clockwise in Android's y-down coordinates. createBitmap with this
        // matrix returns a new bitmap whose width and height are swapped.
        matrix.postRotate(90F)
        val newBitmap = Bitmap.createBitmap(
            newb, 0, 0, newb.width, newb
                .height, matrix, true
        )
        return newBitmap
    }

    /**
     * 压缩到：横向96（横向满宽），卷轴
     * @param bitmap
     * @return
     */
    fun compressPic96Ver(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height

        Timber.a("width$width")
        Timber.a("height$height")

        val pager_width = 96
        Timber.a("pager_width$pager_width")

        val newWidth = pager_width
        // Height follows the 96-pixel width in proportion, truncated: a 400×1000 source gives
        // 96×240. A source more than 96 times wider than it is high yields height 0, which
        // createBitmap rejects with an exception.
        val newHeight = ((height * pager_width).toFloat() / width).toInt()
        Timber.a("newWidth$newWidth")
        Timber.a("newHeight$newHeight")

        val newb = Bitmap.createBitmap(
            newWidth,
            newHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(newb)
        // No rotation follows. As in compressPic96, the white fill replaces any transparency.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(
            bitmap,
            Rect(0, 0, width, height),
            Rect(0, 0, newWidth, newHeight),
            null
        )
        return newb
    }


    // 也是弗洛伊德算法
    fun convertGreyImgByFloyd(img: Bitmap): Bitmap {
        val width = img.width //获取位图的宽
        val height = img.height //获取位图的高
        Timber.a("width:$width,height:$height")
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
        // gray holds one int per pixel and also carries diffused error, so values can drift below
        // 0 or above 255 during the second pass.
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
                // Only the red channel becomes the gray level, whatever green, blue and alpha are.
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
                    // The error is the accumulated value minus the output level: white gives g −
                    // 255 (zero or negative) and black gives g. For g = 200 the error is −55. The
                    // right and lower neighbors each get 3·(−55)/8 = −20, since integer division
                    // truncates toward zero, and the lower-right neighbor gets −55/4 = −13.
                    red = g - 255
                } else {
                    //置为黑色
                    pixels[width * i + j] = -0x1000000
                    red = g
                }
                if (j < width - 1 && i < height - 1) {
                    // Inside the image the weights 3/8, 3/8 and 1/4 add to 1, so error is kept
                    // apart from truncation. The last column passes only 3/8 downward, the last
                    // row only 1/4 to the right, and the bottom-right pixel passes nothing.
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
        // Every pixel is opaque pure black or white, so RGB_565 stores them exactly.
        val result = Bitmap.createBitmap(width,
            height, Bitmap.Config.RGB_565)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    fun fixedBinaryBmp(bitmap: Bitmap):Bitmap {
        val bitmap = bitmap2Gray(bitmap)
        val w = bitmap.width// 获取位图的宽
        val h = bitmap.height// 获取位图的高
        // The copy is a separate mutable ARGB_8888 bitmap that the loop rewrites in place. The
        // gray source already has R = G = B and no alpha.
        val bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true)

        // row runs over x and col over y, matching getPixel(x, y).
        for (row in 0 until w) { // 遍历每一列
            for (col in 0 until h) {
                val pix: Int = bitmap1.getPixel(row, col)
                // Starting from alpha alone leaves RGB at zero, so a pixel stays black unless the
                // test below sets it white.
                var pix1 = pix and -0x1000000

                // 计算灰度值
                val rValue = ((pix and 0x00FF0000) shr 16) * 0.3
                val gValue = ((pix and 0x0000FF00) shr 8) * 0.59
                val bValue = (pix and 0x000000FF) * 0.11
                val pixelColor = (rValue + gValue + bValue).toInt()

                // The cut is near white, not mid-gray: a weighted gray of 251 or more turns white,
                // and 250 or less stays black, so any visible shade prints black.
                if (pixelColor > 250) {
                    pix1 = pix1 or 0x00FF0000
                    pix1 = pix1 or 0x0000FF00
                    pix1 = pix1 or 0x000000FF
                }
                bitmap1.setPixel(row, col, pix1);//写回二值化后的像素
            }
        }
        return bitmap1
    }


    fun flex(bitmap: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap? {
        // A target size of zero or less gives a scale of zero or less, and so a null result from
        // the overload below.
        val wScale = dstWidth * 1.0f / bitmap.width
        val hScale = dstHeight * 1.0f / bitmap.height
        return flex(bitmap, wScale, hScale)
    }

    fun flex(bitmap: Bitmap, wScale: Float, hScale: Float): Bitmap? {
        if (wScale <= 0 || hScale <= 0) {
            return null
        }
        val wReverseScale = 1 / wScale //目标图像宽度缩放倍数
        val hReverseScale = 1 / hScale //目标图像高度缩放倍数
        val scrWidth = bitmap.width //源图像宽度
        val scrHeight = bitmap.height //源图像高度
        val dstWidth = (scrWidth * wScale).toInt() //目标图像宽度
        val dstHeight = (scrHeight * hScale).toInt() //目标图像高度
        val pixels = IntArray(scrWidth * scrHeight) //源图像位图数组
        val retPixels = IntArray(dstWidth * dstHeight) //目标图像位图数组
        bitmap.getPixels(pixels, 0, scrWidth, 0, 0, scrWidth, scrHeight) //获取原位图数组
        for (i in 0 until dstHeight) {
            for (j in 0 until dstWidth) {
                //按比例确定目标像素[j,i]在源图像中的坐标[scrX,scrY],取整
                val scrX = (j * wReverseScale).toInt()
                val scrY = (i * hReverseScale).toInt()
                // Nearest-neighbor sampling: each target pixel copies the source pixel at its
                // truncated back-scaled position. With a 200-pixel-wide source and wScale 0.5,
                // target column j reads source column 2j, so column 99 reads 198 and odd columns
                // are dropped. Scales above 1 repeat source pixels.
                retPixels[i * dstWidth + j] =
                    pixels[scrY * scrWidth + scrX] //获取新位图数组
            }
        }
        // Writes to standard output the source column read for the last target column.
        System.out.println(((dstWidth - 1) * wReverseScale).toInt()) //打印
        val ret = Bitmap.createBitmap(
            dstWidth, dstHeight,
            Bitmap.Config.ARGB_8888
        )
        ret.setPixels(retPixels, 0, dstWidth, 0, 0, dstWidth, dstHeight) //根据新数组，设置新位图
        return ret
    }


    //bitmap转换成byte[]数据
    fun getBitmapByte(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // PNG is lossless and ignores the quality argument, so the bytes keep every pixel and its
        // alpha. Closing a ByteArrayOutputStream has no effect on toByteArray, which still returns
        // the data.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        try {
            out.flush()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return out.toByteArray()
    }

    /**
     * A null array gives null, and so do bytes that BitmapFactory cannot decode.
     */
    fun getBitmapFromByte(temp: ByteArray?): Bitmap? {
        if (temp != null) {
            val bitmap: Bitmap? =
                BitmapFactory.decodeByteArray(temp, 0, temp.size)
            return bitmap
        } else {
            return null
        }
    }


    fun getimage(srcPath: String?): Bitmap? {
        val newOpts = BitmapFactory.Options()
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null; it only
        // fills outWidth and outHeight for the sampling below. A missing or unreadable file leaves
        // them at -1, so be stays 1.
        var bitmap = BitmapFactory.decodeFile(srcPath, newOpts)

        // If this were left true, the second decode would again return no pixels.
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight
        val hh = 300f //这里设置高度为300.0f
        val ww = 300f //这里设置宽度为300.0f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        var be = 1 //be=1表示不缩放
        // The longer side divided by 300, truncated, is the sample size. Square images use the
        // height branch. The decoder rounds inSampleSize down to a power of
        // two: 1200×900 gives 4 and decodes to 300×225, while 1000×800 gives 3, used as 2,
        // yielding 500×400.
        if (w > h && w > ww) { //如果宽度大的话根据宽度固定大小缩放
            be = (newOpts.outWidth / ww).toInt()
        } else if (w <= h && h > hh) { //如果高度高的话根据高度固定大小缩放
            be = (newOpts.outHeight / hh).toInt()
        }
        if (be <= 0) be = 1
        newOpts.inSampleSize = be //设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts)
        // If the file cannot be decoded, bitmap is null and null is returned.
        return bitmap?.let { compressImage(it) } //压缩好比例大小后再进行质量压缩
    }


}
