/*
 * Stops a UserLoginState subscription when its lifecycle owner is destroyed. The Job is cancelled
 * first. If clear is true, the sticky UserLoginState entry is then removed from the EventBusCore
 * obtained in application scope.
 */
package com.valvotra.app.label.ui.main.fragment.home

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlinx.coroutines.Job
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * @desc: 宿主销毁时取消 UserLoginState 事件的监听
 */
class UserLoginStateObserver(
    private val job: Job,
    private val clear: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.UserLoginState::class.java.name}")
        job.cancel()
        // When clear is false, only the Job is cancelled and the sticky entry remains.
        if (clear) {
            val core = ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
            val name = LabelEvent.UserLoginState::class.java.name
            // The key is the Java class name of UserLoginState, the same string used at the top of
            // this method.
            core.removeStickyEvent(name)
        }
    }
}
