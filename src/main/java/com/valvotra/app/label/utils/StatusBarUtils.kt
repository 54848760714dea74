/*
 * Returns the status-bar height in pixels and caches the first positive value in a process-wide
 * field. The root window insets' top value is preferred. Otherwise it falls back to the platform's
 * status_bar_height dimen, and then to 24dp scaled by density.
 */
package com.valvotra.app.label.utils

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object StatusBarUtils {
    private var cachedHeight = -1
    private fun getStatusBarHeightFromResources(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return context.resources.getDimensionPixelSize(resourceId)
        }
        // 默认值，单位 dp
        val defaultHeightInDp = 24
        val density = context.resources.displayMetrics.density
        // For example, density 2.75 gives (24 × 2.75).toInt() = 66 px.
        return (defaultHeightInDp * density).toInt()
    }

    fun getHeight(view: View, context: Context): Int {
        if (cachedHeight > 0) {
            return cachedHeight
        }
        val insetsCompat = ViewCompat.getRootWindowInsets(view)
        // The value is 0 when the view is not attached (null insets), which sends control to the
        // resource fallback.
        val height = insetsCompat?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        if (height > 0) {
            cachedHeight = height
            return height
        }
        // A 0 result is stored but fails the cachedHeight > 0 check, so the next call recomputes.
        cachedHeight = getStatusBarHeightFromResources(context)
        return cachedHeight
    }
}
