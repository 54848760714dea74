/*
 * Ties a coroutine job to a lifecycle: in onDestroy the job is cancelled, and the sticky
 * MaterialJumpState event held by the application-scoped EventBusCore, keyed by that class's name,
 * is removed only when removeOnDestroy is true.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Job
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 在生命周期销毁时取消素材跳转事件的订阅
 */
class EventSubscriptionObserver(private val job: Job, private val removeOnDestroy: Boolean = false) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:" + LabelEvent.MaterialJumpState::class.java.name)
        // 页面销毁时取消订阅事件
        job.cancel()
        // Defaults to false, so the plain construction used elsewhere only cancels the job.
        if (removeOnDestroy) {
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .removeStickyEvent(LabelEvent.MaterialJumpState::class.java.name)
        }
    }
}
