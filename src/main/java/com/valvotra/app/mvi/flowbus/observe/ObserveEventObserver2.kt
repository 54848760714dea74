/*
 * Lifecycle observer that cancels the given job when its owner reaches onDestroy and ignores every
 * other lifecycle event.
 */
package com.valvotra.app.mvi.flowbus.observe

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

/**
 * 观察者
 *
 */
class ObserveEventObserver2(private val job: Job) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        job.cancel()
    }
}
