/*
 * insetsStatusBarOnce installs InsetsStatusBarListener on the view, deferring this until the first
 * attach if needed. setSingleClickListener drops clicks that arrive within interval milliseconds
 * of the last accepted one.
 */
package com.valvotra.app.label.utils

import android.view.View
import androidx.core.view.ViewCompat

fun View.insetsStatusBarOnce() {
    if (isAttachedToWindow) {
        ViewCompat.setOnApplyWindowInsetsListener(this, InsetsStatusBarListener)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing itself first keeps the install to the first attach only.
                removeOnAttachStateChangeListener(this)
                ViewCompat.setOnApplyWindowInsetsListener(this@insetsStatusBarOnce, InsetsStatusBarListener)
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

fun View.setSingleClickListener(interval: Long = 300, onClick: () -> Unit) {
    // Each call gets its own time, so every view throttles independently. Starting at 0 lets the
    // first click through. With interval 300, clicks at 1000, 1200 and 1350 ms fire at 1000 and
    // 1350 only.
    var time = 0L
    setOnClickListener {
        val s = System.currentTimeMillis()
        if (s - time >= interval) {
            time = s
            onClick()
        }
    }
}
