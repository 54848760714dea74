/*
 * Drives LabelEditActivity through EditorDriver with synthetic MotionEvents and clicks, then reads
 * the canvas back through editors.stickers. It checks each element's centre, scale, rotation,
 * gravity, layer and lock. Every test opens a new interval label and adds text elements with the
 * text tool. The mirror checks treat exported centres as fractions of the label, comparing a
 * copy's centre with 1 minus the original's. Closing is left to the @After hook, which destroys
 * every editor the driver opened.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.label.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.hypot

/** Handling a selected element in the editor: select, move, nudge, align, scale, rotate, mirror, lock, layers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelEditorHandlingTest {

    /**
     * Records every editor that is opened, so close can destroy them all.
     */
    private val editors = EditorDriver()

    @After
    fun close() = editors.close()

    private fun settle(ms: Long = 500) = editors.settle(ms)

    /**
     * A tap on the text tool adds a text element and leaves it selected, so the new element is
     * read from the canvas selection.
     */
    private fun addText(editor: LabelEditActivity): DecorationCtrlElement {
        editor.binding.ivTabToolsText.performClick()
        settle()
        return editor.canvasView!!.selectElement as DecorationCtrlElement
    }

    /** A finger put down at (x, y), dragged in 14 px steps (wider than the canvas' 8 px snap) to (toX, toY) and lifted. */
    private fun drag(editor: LabelEditActivity, x: Float, y: Float, toX: Float, toY: Float) {
        val canvas = editor.canvasView!!
        // A drag makes at least 2 moves: for example, 100 px gives 7 moves of about 14.3 px each.
        val steps = (hypot(toX - x, toY - y) / 14).toInt().coerceAtLeast(2)
        val start = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..steps) {
            // All events share one downTime and are 20 ms apart, so the canvas sees a single
            // continuous gesture.
            val t = start + step * 20L
            canvas.dispatchTouchEvent(MotionEvent.obtain(start, t, MotionEvent.ACTION_MOVE, x + (toX - x) * step / steps, y + (toY - y) * step / steps, 0))
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(start, start + steps * 20L + 20, MotionEvent.ACTION_UP, toX, toY, 0))
        settle()
    }

    /**
     * The position barely matters here, because the arrow acts on the DOWN and UP actions
     * themselves.
     */
    private fun touch(view: View, action: Int) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1f, 1f, 0))
    }

    @Test
    fun elementIsSelectedByTapMovedByDragNudgedByTheArrowsAndAlignedInThePanel() {
        val editor = open()
        val text = addText(editor)
        // The tap on an empty corner clears the selection left by adding the text, so the tap on
        // the bounds can be shown to select it again.
        editors.tap(editor, 2f, 2f) // blank corner of the canvas
        assertNull(editor.canvasView!!.selectElement)
        val bounds = text.getUnPaddingBounds()
        editors.tap(editor, bounds.exactCenterX(), bounds.exactCenterY())
        assertSame(text, editor.canvasView!!.selectElement)

        val before = editors.stickers(editor).single()
        val width = editor.canvasView!!.width
        // The drag goes a fifth of the canvas width straight right, so only centreX may change.
        drag(editor, bounds.exactCenterX(), bounds.exactCenterY(), bounds.exactCenterX() + width / 5f, bounds.exactCenterY())
        val moved = editors.stickers(editor).single()
        assertTrue("dragged right: ${before.centerX} -> ${moved.centerX}", moved.centerX > before.centerX + 0.1f)
        assertEquals(before.centerY, moved.centerY, 0.01f)

        val arrow = editor.binding.includeTextAlign.ivTabToolsTextMoveLeft
        // The arrow is held for 200 ms of looper time before release, and it must move the element
        // left without changing centreY.
        touch(arrow, MotionEvent.ACTION_DOWN)
        settle(200)
        touch(arrow, MotionEvent.ACTION_UP)
        settle()
        val nudged = editors.stickers(editor).single()
        assertTrue("nudged left: ${moved.centerX} -> ${nudged.centerX}", nudged.centerX < moved.centerX)
        assertEquals(moved.centerY, nudged.centerY, 0.001f)

        editor.binding.cbTabToolsTextStyleRightAlign.performClick()
        settle()
        assertEquals(Gravity.END, (editors.stickers(editor).single() as TextElementData).textGravity)
        editor.binding.cbTabToolsTextStyleLeftAlign.performClick()
        settle()
        assertEquals(Gravity.START, (editors.stickers(editor).single() as TextElementData).textGravity)
    }

    @Test
    fun scaleHandleScalesAndRotatesAndMirrorCopiesAcrossTheLabelsFoldLine() {
        val editor = open()
        val text = addText(editor)
        val bounds = text.getUnPaddingBounds()
        // The text is lifted 42 px before its padded bounds are read for the handle drag, which is
        // why centreY ends below 0.4.
        drag(editor, bounds.exactCenterX(), bounds.exactCenterY(), bounds.exactCenterX(), bounds.exactCenterY() - 42f)
        val padded = text.getPaddedBounds()
        val (cx, cy) = padded.exactCenterX() to padded.exactCenterY()
        // The bottom-right corner lies at (cx+hw, cy+hh). A quarter turn clockwise on screen takes
        // it to (cx-hh, cy+hw), and doubling that offset asks for scale 2.
        val (hw, hh) = padded.width() / 2f to padded.height() / 2f
        // the bottom-right handle taken a quarter turn clockwise about the centre, twice as far out
        drag(editor, padded.right.toFloat(), padded.bottom.toFloat(), cx - 2 * hh, cy + 2 * hw)
        val turned = editors.stickers(editor).single()
        assertEquals(2f, turned.scale, 0.1f)
        assertEquals(90f, turned.rotate, 0.5f)
        assertTrue(turned.centerY < 0.4f)

        // press is used because the editor's check boxes act only when the view is pressed.
        editors.press(editor.binding.cbElementMirror)
        settle()
        val (original, copy) = editors.stickers(editor) // bottom layer first: the copy lies on top
        assertEquals(turned.centerY, original.centerY, 0.001f)
        // a new label is horizontal: the copy lies across its horizontal centre line, turned half round
        assertEquals(original.centerX, copy.centerX, 0.01f)
        assertEquals(1 - original.centerY, copy.centerY, 0.01f)
        // For example, a rotation of 90 gives a copy at 270, and a rotation of 300 gives 120
        // through the modulo.
        assertEquals((original.rotate + 180) % 360, copy.rotate, 0.5f)

        editors.press(editor.binding.cbElementRotate) // the label turned upright: the fold line runs down it
        settle()
        // An upright canvas is taller than it is wide.
        assertTrue(editor.canvasView!!.height > editor.canvasView!!.width)
        // last() is the top layer, which is the copy made above.
        val upright = editors.stickers(editor).last()
        editors.press(editor.binding.cbElementMirror)
        settle()
        val mirrored = editors.stickers(editor).last()
        // The fold line is now vertical, so centreX flips and centreY stays the same.
        assertEquals(1 - upright.centerX, mirrored.centerX, 0.01f)
        assertEquals(upright.centerY, mirrored.centerY, 0.01f)
    }

    @Test
    fun layersMoveDownAndUpAndALockedElementStaysPut() {
        val editor = open()
        val first = addText(editor)
        val second = addText(editor)
        assertEquals(listOf(second, first), editor.canvasView!!.mElementList) // top first
        val padded = second.getPaddedBounds()
        editors.tap(editor, padded.left.toFloat(), padded.bottom.toFloat()) // edit handle, bottom left
        // The tap on the handle opens the layer popup, and its content view is reused for every
        // move below.
        val popup = editor.layerMovePopup!!.contentView
        popup.findViewById<View>(R.id.cb_layer_move_down).performClick()
        settle()
        assertEquals(listOf(first, second), editor.canvasView!!.mElementList)
        // layer equals the element's index in mElementList, with 0 as the top: after the move
        // down, first is at 0 and second at 1.
        assertEquals(listOf(0, 1), listOf(first.layer, second.layer))
        popup.findViewById<View>(R.id.cb_layer_move_up).performClick()
        settle()
        assertEquals(listOf(second, first), editor.canvasView!!.mElementList)
        assertEquals(listOf(1, 0), listOf(first.layer, second.layer))

        popup.findViewById<View>(R.id.cb_layer_move_lock).performClick()
        settle()
        assertTrue(second.decorationView!!.lockModel)
        val before = editors.stickers(editor).map { it.centerX to it.centerY }
        val bounds = second.getUnPaddingBounds()
        // A drag of 60 px right and 30 px down on a locked element must leave every centre
        // unchanged.
        drag(editor, bounds.exactCenterX(), bounds.exactCenterY(), bounds.exactCenterX() + 60f, bounds.exactCenterY() + 30f)
        assertEquals(before, editors.stickers(editor).map { it.centerX to it.centerY })
    }

    private fun open() = editors.open("NEW_INTERVAL")
}
