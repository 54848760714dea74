/*
 * Top-level helpers that reach an EventBusCore either in a given ViewModelStoreOwner's store or in
 * the application-wide store, then post, count or remove events keyed by the event class's fully
 * qualified name. Scoped and global calls therefore work on separate bus instances.
 */
package com.valvotra.app.mvi.flowbus.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun <T> postEvent(scope: ViewModelStoreOwner, event: Class<T>) {
    // The key is event.name, and the posted value is the Class object itself, not an instance of
    // it.
    ViewModelProvider(scope).get(EventBusCore::class.java).postEvent(event.name, event, 0L)
}

fun <T> postGlobalEvent(event: Class<T>) {
    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(event.name, event, 0L)
}

fun <T> countEvents(scope: ViewModelStoreOwner, event: Class<T>): Int {
    return ViewModelProvider(scope).get(EventBusCore::class.java).getEventCount(event.name)
}

fun <T> countGlobalEvents(event: Class<T>): Int {
    return ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).getEventCount(event.name)
}

/**
 * Starts block in lifecycleScope, which is cancelled on destroy; whenStateAtLeast suspends it
 * while the lifecycle is below minState.
 */
fun <T> LifecycleOwner.launchWhenStateAtLeast(
    minState: Lifecycle.State,
    block: suspend CoroutineScope.() -> T
): Job = lifecycleScope.launch {
    lifecycle.whenStateAtLeast(minState, block)
}

fun <T> clearEvent(scope: ViewModelStoreOwner, event: Class<T>) {
    ViewModelProvider(scope).get(EventBusCore::class.java).removeEvent(event.name)
}

fun <T> clearGlobalEvent(event: Class<T>) {
    ApplicationScopeViewModelProvider.getViewModel(
        EventBusCore::class.java
    ).removeEvent(event.name)
}
