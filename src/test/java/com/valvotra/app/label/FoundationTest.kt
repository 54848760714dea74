/*
 * Checks the app's start-up foundation under Robolectric: the sandbox setting read back through
 * AppConfig.platformName, the EventBusCore bus delivering plain and sticky events according to an
 * observer's lifecycle, and Koin resolving each view model that allModules registers. The bus
 * tests fetch the application-scoped EventBusCore, attach a hand-made lifecycle owner, and post
 * under the event class's full name, the same key the observers use. After each post or
 * subscription they drain the main looper, so queued deliveries have run before the next step or
 * assertion.
 */
package com.valvotra.app.label

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import app.config.AppConfig
import app.config.KvSettings
import app.label.event.LabelEvent
import com.valvotra.app.label.di.allModules
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * App start's foundation as the app joins it: settings through MMKV, the event bus by lifecycle,
 * and Koin resolving every view model that allModules registers.
 */
@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    /**
     * Minimal LifecycleOwner whose state the tests set directly through registry, so an observer
     * can be moved to STARTED and later DESTROYED without any activity.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun settingsAreKeptAndReadBack() {
        // Both values are checked in turn, so the test shows platformName following each write of
        // isSandboxEnabled rather than only the first.
        KvSettings.isSandboxEnabled = true
        assertEquals("ANDROID_SANDBOX", AppConfig.platformName)
        KvSettings.isSandboxEnabled = false
        assertEquals("ANDROID", AppConfig.platformName)
    }

    @Test
    fun eventsReachObserversOnlyWhileTheirOwnerLives() {
        val bus = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        // The owner starts at STARTED, the same minimum state passed to observeEvent, so delivery
        // is active from the first post.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.STARTED }
        val received = mutableListOf<Boolean>()
        // The last argument is false here and true in observeSticky, making this observer
        // non-sticky: it sees only events posted after it subscribes.
        bus.observeEvent<LabelEvent.UserLoginState>(
            owner, LabelEvent.UserLoginState::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false
        ) { received.add(it.isActive) }
        // Idling lets the collector launched on Dispatchers.Main.immediate subscribe before
        // anything is posted; without it the first event could be missed.
        shadowOf(Looper.getMainLooper()).idle()

        bus.postEvent(LabelEvent.UserLoginState::class.java.name, LabelEvent.UserLoginState(true, 1L), 0L)
        shadowOf(Looper.getMainLooper()).idle()
        // Moving the owner to DESTROYED ends its observers, so the second post, carrying false,
        // must not be added.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        bus.postEvent(LabelEvent.UserLoginState::class.java.name, LabelEvent.UserLoginState(false, 2L), 0L)
        shadowOf(Looper.getMainLooper()).idle()

        // Only the first event's isActive value arrives, giving [true].
        assertEquals(listOf(true), received)
    }

    /** [owner] observes the login-expiry event stickily, collecting each expiry into [into]. */
    private fun EventBusCore.observeSticky(owner: Owner, into: MutableList<Long>) =
        observeEvent<LabelEvent.LoginOverdueState>(owner, LabelEvent.LoginOverdueState::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, true) {
            into.add(it.expiry)
        }

    @Test
    fun stickyEventsReachLaterObserversUntilRemoved() {
        val bus = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        val name = LabelEvent.LoginOverdueState::class.java.name
        // The event is posted before any observer exists, so only a sticky observer attached
        // afterwards can see it.
        bus.postEvent(name, LabelEvent.LoginOverdueState(7L), 0L)
        shadowOf(Looper.getMainLooper()).idle()
        val received = mutableListOf<Long>()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.STARTED }
        bus.observeSticky(owner, received)
        shadowOf(Looper.getMainLooper()).idle()
        // After removal, a second sticky observer on the same owner gets nothing to replay, which
        // is what late being empty checks.
        bus.removeStickyEvent(name)
        val late = mutableListOf<Long>()
        bus.observeSticky(owner, late)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(7L), received)
        assertTrue(late.isEmpty())
    }

    @Test
    fun stickyObserverStillReceivesEventsPostedAfterTheStickyEventIsRemoved() {
        val bus = ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        val name = LabelEvent.LoginOverdueState::class.java.name
        // Clears any sticky expiry already on the bus, so the observer below starts with nothing
        // to replay and the only value it can get is the 8 posted later.
        bus.removeStickyEvent(name)
        val received = mutableListOf<Long>()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.STARTED }
        bus.observeSticky(owner, received)
        shadowOf(Looper.getMainLooper()).idle()
        // Removing the sticky value after subscribing must not detach the observer: the later post
        // of 8 still arrives, giving [8].
        bus.removeStickyEvent(name)
        bus.postEvent(name, LabelEvent.LoginOverdueState(8L), 0L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(8L), received)
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun koinResolvesEveryRegisteredViewModel() {
        val koin = GlobalContext.get()
        // Takes the primary type of every bean definition across allModules and keeps those
        // assignable to ViewModel; reading mappings is why the KoinInternalApi opt-in is needed.
        val viewModels = allModules.flatMap { module -> module.mappings.values.map { it.beanDefinition.primaryType } }
            .filter { ViewModel::class.java.isAssignableFrom(it.java) }
        // Pins the number of registered view models at 14, so adding or removing one means
        // updating this count.
        assertEquals(14, viewModels.size)
        // Each type is resolved from the global Koin context; a missing dependency throws and
        // fails the test.
        viewModels.forEach { koin.get<Any>(it) }
    }
}
