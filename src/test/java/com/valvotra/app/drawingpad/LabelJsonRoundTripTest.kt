/*
 * Puts one text and one line element on a canvas, writes its element data to JSON with Gson and
 * the element type adapter factory, restores that JSON on a second canvas, and compares
 * per-element summaries of the data written and read back.
 */
package com.valvotra.app.drawingpad

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.gson.GsonBuilder
import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.LineElementData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.DecorationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A label saved from one canvas, the way the editor writes and reads it, restores the same
 * elements on another canvas.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LabelJsonRoundTripTest {

    /**
     * Both canvases come from here, so they share one size, 1000 by 500, in the same root, each
     * with its own generated id.
     */
    private fun canvas(activity: Activity, root: FrameLayout): DecorationContainerView {
        val view = DecorationContainerView(activity)
        view.id = android.view.View.generateViewId()
        root.addView(view, FrameLayout.LayoutParams(1000, 500))
        return view
    }

    /**
     * Five passes of 500 ms advance the main looper by 2.5 s of its clock, so work the canvases
     * post runs before the next step.
     */
    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        }
    }

    /**
     * A null list gives an empty one. Floats are rounded, centerX 0.3 printing as 0.30 and
     * rotation to one place, so values that differ only beyond that compare equal.
     */
    private fun summary(elements: List<BaseElementData>?): List<String> = elements.orEmpty().map {
        val own = when (it) {
            is TextElementData -> "${it.text}|${it.isBold}|${it.textGravity}"
            is LineElementData -> "${it.lineWidth}|${it.lineHeight}|${it.isDashed}"
            else -> ""
        }
        "%s|%s|%.2f|%.2f|%.1f|%.2f".format(it.type, own, it.centerX, it.centerY, it.rotate, it.scale)
    }

    @Test
    fun labelWrittenByOneCanvasRestoresTheSameElementsInAnother() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root, ViewGroup.LayoutParams(1080, 1920))
        DecorationView.initDecorationView(activity.resources, activity)
        val first = canvas(activity, root)
        idle()

        first.addTextViewElementOnData(
            TextElementData(text = "Hello", isBold = true, type = "type_text", scale = 1.2f, rotate = 30f, centerX = 0.3f, centerY = 0.4f, zIndex = 0)
        )
        first.addLineViewElementOnData(
            LineElementData(lineWidth = 300f, lineHeight = 20f, isDashed = true, type = "type_line", scale = 1f, rotate = 90f, centerX = 0.7f, centerY = 0.6f, zIndex = 0)
        )
        idle()

        val gson = GsonBuilder().registerTypeAdapterFactory(ElementDataTypeAdapterFactory()).create()
        // Reading back uses the same arguments, so only the elements can differ between the two
        // results.
        val written = first.getElementAllData(400f, 200f, true, "#FFFFFF")
        val json = gson.toJson(written)

        val second = canvas(activity, root)
        idle()
        second.recoverAllElement(parseLabelBasicsData(json), second)
        idle()
        val restored = second.getElementAllData(400f, 200f, true, "#FFFFFF")

        // The count check comes first so a lost element fails with a plain number before the
        // summaries are compared.
        assertEquals(2, restored.sticker?.size)
        assertEquals(summary(written.sticker), summary(restored.sticker))
    }
}
