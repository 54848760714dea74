/*
 * Looks up the platform's status bar height resource by name and returns it in pixels, or 0 when
 * that resource is absent.
 */
package com.valvotra.app.label.utils

import android.annotation.SuppressLint
import android.content.Context

object BarView {

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
