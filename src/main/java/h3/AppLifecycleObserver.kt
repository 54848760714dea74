package h3

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 进程前后台状态（注册在 ProcessLifecycleOwner 上）
 */
class AppLifecycleObserver : DefaultLifecycleObserver {

    @Volatile
    private var foreground = false

    fun isForeground(): Boolean = foreground

    override fun onStart(owner: LifecycleOwner) {
        foreground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        foreground = false
    }
}
