package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.StandInServer
import com.valvotra.app.label.ui.main.me.UserSession
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Test glue for the editor's tests: opens LabelEditActivity with the extras its callers give, runs
 * the main looper in small clock steps (a plain idle() never returns while a tool panel animates),
 * reads the canvas back as the editor exports it, and ends the editors a test opened ([close] @After).
 */
class EditorDriver {

    private val opened = mutableListOf<ActivityController<LabelEditActivity>>()

    /** Opens the editor for [type] (NEW_INTERVAL, NEW_CONTINUOUS, OPEN_TEMPLATE ...) with the given extras. */
    fun open(type: String, width: Float = 40f, height: Float = 30f, extras: Intent.() -> Unit = {}): LabelEditActivity {
        StandInServer.origin // before the app's network client first reads its origin
        AppDriver.freshSettings()
        UserSession.setPrivacyAgreed(true)
        UserSession.setPrivacyPopup(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), LabelEditActivity::class.java)
            .putExtra("INTENT_LABEL_TYPE", type).putExtra("INTENT_LABEL_JSON_WIDTH", width)
            .putExtra("INTENT_LABEL_JSON_HEIGHT", height).apply(extras)
        val controller = Robolectric.buildActivity(LabelEditActivity::class.java, intent).setup()
        opened.add(controller)
        settle(1000)
        return controller.get()
    }

    /** Recreates [editor] as a rotation does (a new one, restored from its saved state) and returns the new one. */
    fun recreate(editor: LabelEditActivity): LabelEditActivity {
        val controller = opened.first { it.get() === editor }.recreate()
        settle(1000)
        return controller.get()
    }

    fun settle(ms: Long = 500) = repeat((ms / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }

    /** Runs the looper until [done] holds. */
    fun waitFor(what: String, seconds: Long = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "gave up waiting: $what" }
            settle(100)
        }
    }

    /** The elements on the current canvas as the editor exports them, bottom layer first. */
    fun stickers(editor: LabelEditActivity) = editor.canvasView!!
        .getElementAllData(editor.labelSize.width, editor.labelSize.height, true, editor.labelCode).sticker.orEmpty()

    /** The element kinds on the current canvas. */
    fun elements(editor: LabelEditActivity) = stickers(editor).map { it.javaClass.simpleName }

    /** A user's tap on a toggle: the editor's check boxes, radios and switches act on pressed ones only. */
    fun press(view: View, ms: Long = 500) {
        view.isPressed = true
        view.performClick()
        view.isPressed = false
        settle(ms)
    }

    /** Taps row [position] of [list] once it is laid out. */
    fun clickRow(list: RecyclerView, position: Int = 0) {
        list.scrollToPosition(position)
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** A finger tap on the canvas at (x, y). */
    fun tap(editor: LabelEditActivity, x: Float, y: Float) {
        val canvas = editor.canvasView!!
        val time = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    fun close() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        AppDriver.closeAll()
    }
}
