/*
 * Starts an activity for a result without a launcher registered ahead of time. It registers a
 * launcher under a temporary key in the given registry, launches it at once, and unregisters it
 * after the single result reaches the callback. SelfReference lets the result lambda reach the
 * launcher it belongs to. launchIntentWithCallback wraps a ready Intent and uses the activity's
 * registry.
 */
package com.valvotra.app.drawingpad.view.imagepick.utils

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract

/**
 * 封装类似Activity#startActivityForResult对应回调类型
 *
 * @param input Input   通过createIntent创建Intent时input参数
 * @param registry Context.getActivityResultRegistry
 * @param callback 结果参数
 */
fun <Input, Output> ActivityResultContract<Input, Output>.launchWithCallback(
    registry: ActivityResultRegistry,
    input: Input,
    callback: (Output) -> Unit
) {
    // The key comes from the callback's hash code, so the same callback instance always yields the
    // same key.
    val tempKey = "Key#${callback.hashCode()}"
    resolveSelfReference<ActivityResultLauncher<Input>> { self ->
        registry.register(tempKey, this) {
            callback(it)
            // Unregistering after the callback limits each registration to one result.
            self.value.unregister()
        }.apply {
            try {
                launch(input)
            } catch (e: Exception) {
                // On a launch failure the launcher is unregistered before the exception is
                // rethrown, so the key does not stay registered.
                unregister()
                throw e
            }
        }
    }
}


/**
 * 通过自引用变量解决下面ActivityResultLauncher内部引用问题
 */
inline fun <reified T : Any> resolveSelfReference(noinline initializer: (SelfReference<T>) -> T?): T =
    SelfReference(initializer).value

/**
 * 封装类似Activity#startActivityForResult对应回调类型
 * @receiver Intent 需要发送到startActivityForResult中的Intent
 * @param activity 需要注册ActivityResultLauncher的ComponentActivity
 * @param callback 处理返回的ActivityResult2，包含resultCode和返回的Intent
 */
fun Intent.launchIntentWithCallback(
    activity: ComponentActivity,
    callback: (ActivityResult2) -> Unit
) = IntentActivityResultContract(this).launchWithCallback(
    activity.activityResultRegistry,
    Unit,
    callback
)
