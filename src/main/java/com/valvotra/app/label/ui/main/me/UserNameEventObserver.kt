/*
 * Cancels the job collecting profile-update (UserDataUpdateState) events from the
 * application-scoped event bus when the observed lifecycle is destroyed. Only when built with
 * cancel true does it also remove that event key from the bus. With cancel false, other collectors
 * of the key keep receiving events.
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

class UserNameEventObserver(
    private val job: Job,
    private val cancel: Boolean,
) :
    DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.UserDataUpdateState::class.java.name}")
        job.cancel()
        if (cancel) {
            ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.UserDataUpdateState::class.java.name)
        }
    }
}
