/*
 * Puts the placeholder drawable in an image view and swallows any exception thrown while doing so.
 */
package com.valvotra.app.label.view.popup

import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.app.label.R

// 内部函数，设置占位图片
internal suspend fun setPlaceholderImage(imageView: AppCompatImageView) {
    runCatching {
        imageView.setImageResource(R.drawable.ic_placeholder)
    }
}
