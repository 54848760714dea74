/*
 * Cancels a coroutine Job when its lifecycle owner is destroyed and, only when flag is true, also
 * removes the LabelToolsFontItemState event, keyed by its class name, from the application-scoped
 * EventBusCore.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Job
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class JobCancelEventObserver(private val job: Job, private val flag: Boolean) :
    DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.LabelToolsFontItemState::class.java.name}")
        // The job is cancelled before the event is removed.
        job.cancel()
        // When flag is false, the stored event is left in place.
        if (flag) {
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.LabelToolsFontItemState::class.java.name)
        }
    }
}
