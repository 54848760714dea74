package com.valvotra.app.drawingpad.view.imagepick.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import timber.log.Timber
import java.io.FileDescriptor

/**
 * Turns a decoded photo upright. BitmapFactory ignores the EXIF orientation that cameras write,
 * so a portrait photo would otherwise show lying on its side.
 */
object BitmapOrientationFixer {

    /**
     * Reads the EXIF orientation from the image's file descriptor and returns the bitmap rotated
     * and mirrored to match. A bitmap without orientation data, or one that cannot be read, is
     * returned as it is.
     */
    fun fixOrientation(bitmap: Bitmap, fd: FileDescriptor): Bitmap {
        val orientation = try {
            ExifInterface(fd).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            Timber.w("fixOrientation, no exif: ${e.message}")
            ExifInterface.ORIENTATION_NORMAL
        }
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.postRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            else -> return bitmap
        }
        val fixed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (fixed != bitmap) {
            bitmap.recycle()
        }
        return fixed
    }
}
