/*
 * Ties an event-bus subscription to a lifecycle. On destroy it cancels the subscription job. Only
 * when removeKey is true, it also drops the stored sticky VerificationCodeState event from the
 * application-scoped EventBusCore.
 */
package com.valvotra.app.label.ui.main.me

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider

import app.label.event.LabelEvent

import kotlinx.coroutines.Job

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 页面销毁时取消验证码事件的订阅
 */
internal class EventObserver(
    private val job: Job,
    private val removeKey: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.VerificationCodeState::class.java.name}")
        job.cancel()
        if (removeKey) {
            // The key must match the one passed to observeEvent, which is the event class's full
            // name, or the sticky entry stays on the bus.
            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                .removeStickyEvent(LabelEvent.VerificationCodeState::class.java.name)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }
}
