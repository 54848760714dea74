/*
 * Loads images through Coil into ARGB_8888 bitmaps, suspending until the request finishes and
 * returning null when no bitmap is obtained. getImageBitmapByUrl uses the context's shared loader
 * with placeholder and error drawables and logs failures. loadRoundedBitmap builds a new loader
 * for each call and fails silently.
 */
package com.valvotra.app.mvi.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.ImageLoader
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.valvotra.app.mvi.R
import timber.log.Timber

/**
 * 根据url加载Bitmap，加载失败时返回null
 */
suspend fun Context.getImageBitmapByUrl(url: Any): Bitmap? {
    val loader = imageLoader
    val request = ImageRequest.Builder(this)
        .data(url)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .placeholder(R.drawable.ic_coil_placeholder)
        .error(R.drawable.ic_coil_error)
        .build()
    // A successful result whose drawable is not a BitmapDrawable also yields null.
    val bitmap =
        when (val result = loader.execute(request)) {
            is SuccessResult -> {
               (result.drawable as? BitmapDrawable)?.bitmap
            }
            is ErrorResult -> {
                Timber.e("ErrorResult:${result.throwable}")
                null
            }
        }
    return bitmap
}


/**
 * 使用新建的ImageLoader加载Bitmap；cornerRadius与isCircle当前未参与处理
 */
suspend fun Context.loadRoundedBitmap(
    url: String,
    cornerRadius: Float = 10f,
    isCircle: Boolean = false
): Bitmap? {
    val loader = ImageLoader(this)

    val request = ImageRequest.Builder(this)
        .data(url)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build()

    // The safe cast turns an ErrorResult into null without logging it.
    val result = loader.execute(request) as? SuccessResult
    val drawable = result?.drawable as? BitmapDrawable
    return drawable?.bitmap
}
