/*
 * When the owner is destroyed, cancels the given job and, only if removeOnDestroy is true, also
 * removes the TemplateJumpState entry, keyed by its class name, from the application-scoped
 * EventBusCore.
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

class SelectEventObserver(
    private val job: Job,
    private val removeOnDestroy: Boolean,
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        Timber.a("observeEvent,onDestroy:${LabelEvent.TemplateJumpState::class.java.name}")
        // The job is cancelled unconditionally; removeOnDestroy only adds removal of the shared
        // bus entry on top of it.
        job.cancel()
        if (removeOnDestroy) {
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .removeEvent(LabelEvent.TemplateJumpState::class.java.name)
        }
    }
}
