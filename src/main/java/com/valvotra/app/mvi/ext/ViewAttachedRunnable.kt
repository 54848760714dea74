/*
 * Runnable that runs its block on the view only while the view is attached to a window.
 */
package com.valvotra.app.mvi.ext

import android.view.View

/**
 * 升级版本的Runnable, 执行时对View状态进行判断
 */
class ViewAttachedRunnable  internal constructor(
    val view: View, var block: (View) -> Unit
) :
    Runnable {
    override fun run() {
        if (view.isAttachedToWindow) {
            block.invoke(view)
        }
    }
}
