/*
 * Checks the tapped-notification path of PushMessageReceiver. A JSON string under
 * JPushInterface.EXTRA_EXTRA is parsed into BannerData and posted on the app-scoped EventBusCore
 * as LabelEvent.PushJumpState. A hand-made lifecycle owner held at STARTED lets the test observe
 * that event with no activity. The main looper is advanced by clock time because the jump is
 * delayed.
 */
package com.valvotra.app.label.push

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import app.label.event.LabelEvent
import cn.jpush.android.api.JPushInterface
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tapped push whose extras carry a banner posts PushJumpState with that banner, the event Home
 * jumps on.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageReceiverTest {

    /**
     * The test sets this owner's state directly, and it is raised to STARTED because observeEvent
     * is given STARTED as its minimum state.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun tappedPushWithBannerExtrasPostsPushJumpState() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val received = mutableListOf<BannerData>()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.STARTED }
        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).observeEvent<LabelEvent.PushJumpState>(
            owner, LabelEvent.PushJumpState::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false
        ) { received.add(it.bannerData) }
        // Idling lets the observer registration on Dispatchers.Main.immediate take hold before the
        // push arrives.
        shadowOf(Looper.getMainLooper()).idle()

        // The asserts read back only name and jump_data.category_id, and the other fields only
        // need to parse.
        val extras = """{"id":5,"image":{"file_id":1,"origin_file_name":"b.png","file_url":"u"},"name":"spring",""" +
            """"jump_type":"APP_CATEGORY","jump_data":{"url":"","material_type":"sticker","category_id":9}}"""
        PushMessageReceiver().onReceive(
            app, Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras)
        )
        // In the background the app opens first and the jump follows a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

        // Exactly one event must arrive: the 1100 ms step covers the one-second delay once.
        assertEquals(1, received.size)
        assertEquals("spring", received[0].name)
        assertEquals(9L, received[0].jump_data.category_id)
    }
}
