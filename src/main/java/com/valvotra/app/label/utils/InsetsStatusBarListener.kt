/*
 * Reads the status-bar inset from each insets dispatch it is attached to and stores its top value
 * in KvSettings.statusBarHeight.
 */
package com.valvotra.app.label.utils

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.config.KvSettings
import timber.log.Timber

object InsetsStatusBarListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        Timber.d("insetsStatusBarOnce:${statusBar.top},${statusBar.bottom},${statusBar.left},${statusBar.right}")
        KvSettings.statusBarHeight = statusBar.top
        // Returning CONSUMED means views below this one receive no insets from this dispatch.
        return WindowInsetsCompat.CONSUMED
    }
}
