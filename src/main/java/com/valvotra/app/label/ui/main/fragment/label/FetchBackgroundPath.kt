/*
 * Turns the callback from drawBackgroundBitmap(true) into a suspending call that returns the
 * background path passed to that callback.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

//获取背景图路径
suspend fun fetchBackgroundPath(view: DecorationContainerView): String {
    return suspendCoroutine<String> { continuation ->
        view.drawBackgroundBitmap(true) {
            Timber.d("背景完毕,bgPath:$it")
            continuation.resume(it)

        }
    }
}
