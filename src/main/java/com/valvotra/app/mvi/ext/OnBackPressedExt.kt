/*
 * Registers back-press callbacks in which a lambda decides whether to consume the event. When the
 * lambda declines, the callback steps aside and replays the press, so the next handler or the
 * default behavior runs. One variant ties the callback to a lifecycle owner and the other adds it
 * directly. Both return the callback so it can be removed.
 */
package com.valvotra.app.mvi.ext

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner

/**
 * 统一绑定返回键拦截逻辑的扩展函数
 *
 * @param owner 生命周期持有者，通常为 Activity
 * @param onBackPressed 返回 true 表示消费事件（拦截返回），false 表示放行默认行为
 * @return OnBackPressedCallback 可用于持有和管理生命周期（如动态移除）
 */
fun ComponentActivity.bindBackPressHandler(
    owner: LifecycleOwner,
    onBackPressed: () -> Boolean
): OnBackPressedCallback {
    val callback = createBackPressCallback(this, onBackPressed)
    onBackPressedDispatcher.addCallback(owner, callback)
    return callback
}


/**
 * 不依赖 LifecycleOwner 的返回键绑定方法，适用于在非自动生命周期中主动注册拦截逻辑。
 *
 * @return OnBackPressedCallback 回调对象，可根据需要手动移除
 */
fun ComponentActivity.registerBackPressHandler(
  onBackPressed: () -> Boolean
): OnBackPressedCallback {
    val callback = createBackPressCallback(this, onBackPressed)
    onBackPressedDispatcher.addCallback(callback)
    return callback
}


/**
 * 创建返回键拦截回调对象（内部公共逻辑)
 */
private fun createBackPressCallback(
    activity: ComponentActivity,
    onBackPressed: () -> Boolean
): OnBackPressedCallback {
    return object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val consumed = onBackPressed()
            if (!consumed) {
                // Disabling first stops the replayed onBackPressed from reaching this callback
                // again and recursing. Re-enabling afterwards restores interception for the next
                // press.
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }
}
