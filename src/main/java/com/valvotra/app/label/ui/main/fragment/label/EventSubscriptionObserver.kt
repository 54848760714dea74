/*
 * Ties a sticker item state event subscription to a lifecycle owner. When the owner is destroyed,
 * the collecting job is cancelled. If the flag is set, the event's entry is also removed from the
 * application-scoped event bus.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Job
import timber.log.Timber

internal class EventSubscriptionObserver(
    private val job: Job,
    private val unsubscribeOnDestroy: Boolean
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.d("observeEvent,onDestroy:${LabelEvent.LabelToolsStickerItemState::class.java.name}")
        job.cancel()
        // When false, only this job stops and the event entry stays registered on the bus.
        if (unsubscribeOnDestroy) {
            ApplicationScopeViewModelProvider
                .getViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.LabelToolsStickerItemState::class.java.name)
        }
    }
}
