/*
 * Exercises the text, time, barcode and background tools and checks what reaches the element data.
 * Elements are read back through the driver's stickers list filtered by class, and exported reads
 * the full canvas data at the label size with the label code, which the batch and background tests
 * use. click runs each view's click in argument order with a 300 ms settle after each, and drag
 * sends a down and an up at one x to move a slider there.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.drawable.ShapeDrawable
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.valvotra.app.drawingpad.model.BarcodeElementData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.label.model.data.ColorListData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The text element's styles, batch lines and date/time, barcode types and the background colour. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelEditorTextTest {

    private val editors = EditorDriver()

    @After
    fun close() = editors.close()

    private fun settle(ms: Long = 500) = editors.settle(ms)
    private fun exported(editor: LabelEditActivity) = editor.canvasView!!
        .getElementAllData(editor.labelSize.width, editor.labelSize.height, true, editor.labelCode)
    private fun texts(editor: LabelEditActivity) = editors.stickers(editor).filterIsInstance<TextElementData>()
    private fun barcodes(editor: LabelEditActivity) = editors.stickers(editor).filterIsInstance<BarcodeElementData>()

    /**
     * Clicks in the given order, settling 300 ms after each, so a panel opened by one click is
     * ready for the next.
     */
    private fun click(vararg views: View) = views.forEach { it.performClick(); settle(300) }

    /**
     * A down and an up at the same x, at y 1 and 50 ms apart, set the slider by its touch position
     * without any move event.
     */
    private fun drag(view: View, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 1f, 0))
        settle()
    }

    @Test
    fun textStylesFromTheTextPanelReachTheSelectedText() {
        val editor = open()
        val b = editor.binding
        click(b.ivTabToolsText)
        val bounds = editor.canvasView!!.selectElement!!.getPaddedBounds()
        editors.tap(editor, bounds.exactCenterX(), bounds.exactCenterY()) // a tap on the selected text opens its panel
        // Trace of the counts: font add twice and minus once leaves one step, expected as letter
        // spacing 0.1; line add twice is expected as line spacing 0.2; right align as Gravity.END.
        click(b.clTabToolsTextStyleFontBold, b.clTabToolsTextStyleFontItalic, b.clTabToolsTextStyleFontUnderline, b.cbTabToolsTextStyleRightAlign,
            b.ibTabToolsTextStyleFontAdd, b.ibTabToolsTextStyleFontAdd, b.ibTabToolsTextStyleFontMinus, b.ibTabToolsTextStyleLineAdd, b.ibTabToolsTextStyleLineAdd)
        drag(b.sbTabToolsTextStyleSize, b.sbTabToolsTextStyleSize.width * 0.6f)
        val text = texts(editor).single()
        assertTrue(text.isBold && text.isItalic && text.isUnderline)
        assertEquals(Gravity.END, text.textGravity)
        assertEquals(0.1f, text.letterSpacing, 0.001f)
        assertEquals(0.2f, text.lineSpacing, 0.001f)
        // The size must differ from 30 and match the slider's value within half a point.
        assertTrue(text.textSize != 30f && Math.abs(b.sbTabToolsTextStyleSize.value - text.textSize) < 0.5f)
    }

    @Test
    fun batchLinesMakeOneLabelPerLine() {
        val editor = open()
        val b = editor.binding
        click(b.ivTabToolsText, b.rbTabToolsTextEditBatch)
        // Three lines split on newlines; the element shows the first line and is flagged as batch.
        b.etTabToolsTextEditBatch.setText("苹果\n香蕉\n橙子")
        click(b.ivTabToolsTextSure)
        val text = texts(editor).single()
        assertTrue(text.isBatch)
        assertEquals("苹果", text.text)
        // the labels as printing draws them: one picture per line
        var pages: List<String>? = null
        // drawBitmap renders the exported data through the copy views into pictures and hands
        // their list to the callback; one entry per batch line is expected, three here.
        editor.canvasView!!.drawBitmap(
            exported(editor), b.elementViewCopy, b.clBodyCopy, editor.labelSize.horRatio, editor.labelSize.verRatio,
            editor.zoomHeightPer.toInt(), editor.calculateLabelMaxWidth(5), editor.calculateLabelMaxHeight()
        ) { pages = it }
        editors.waitFor("batch pages") { pages != null }
        assertEquals(3, pages!!.size)
    }

    @Test
    fun timeElementFollowsTheChosenDayAndHourFormats() {
        val editor = open()
        val b = editor.binding
        click(b.ivTabToolsTime)
        val time = texts(editor).single()
        assertEquals("type_text_time", time.type)
        // The hour switch and the month-day and hour-minute options together give the pattern
        // asserted below.
        editors.press(b.switchTabToolsTimeHour)
        editors.press(b.rbTabToolsTimeMd)
        editors.press(b.rbTabToolsTimeHm)
        val changed = texts(editor).single()
        assertEquals("MM月dd日HH:mm", changed.dateFormat)
        // The text is the element's original timestamp formatted with the new pattern, so changing
        // the format keeps the time and rewrites only its text.
        assertEquals(SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault()).format(Date(time.timestamp)), changed.text)
        click(b.ivTabToolsTimeClose, b.ivTabToolsTime) // the next date/time starts in the chosen format
        // After closing, a new time element takes the last chosen pattern, so both elements carry
        // it.
        assertEquals(listOf("MM月dd日HH:mm", "MM月dd日HH:mm"), texts(editor).map { it.dateFormat })
    }

    @Test
    fun barcodeTypesEncodeTheirContentAndRefuseWhatTheyCannot() {
        val editor = open()
        val b = editor.binding.includeToolsBarcode
        click(editor.binding.ivTabToolsBarcode)
        // Each choice opens the type list, sets the content, then clicks the type's row, whose
        // index follows the order of barcodeSizeAll.
        fun choose(type: BarcodeInfo, content: String) {
            click(b.tvTabToolsBarcodeTypeText)
            b.etTabToolsBarcodeEdit.setText(content)
            editors.clickRow(b.rlvToolsBarcodeType, BarcodeInfo.barcodeSizeAll().indexOf(type))
            settle(1000)
        }
        // Twelve digits gain a check digit, 690123456789 becoming 6901234567892, and EAN-8 turns
        // 9638507 into 96385074; Code 128 keeps the content as typed.
        choose(BarcodeInfo.EAN_13, "690123456789")
        // The list keeps a single barcode throughout: each choice changes the type of the same
        // element.
        assertEquals(listOf("EAN-13" to "6901234567892"), barcodes(editor).map { it.barcodeType to it.barcodeContent })
        choose(BarcodeInfo.EAN_8, "9638507")
        assertEquals(listOf("EAN-8" to "96385074"), barcodes(editor).map { it.barcodeType to it.barcodeContent })
        choose(BarcodeInfo.CODE_128, "2026121")
        assertEquals(listOf("Code 128" to "2026121"), barcodes(editor).map { it.barcodeType to it.barcodeContent })
        // Seven digits cannot make an EAN-13, so a toast reports the failure and the element keeps
        // its Code 128 type and content.
        choose(BarcodeInfo.EAN_13, "2026121") // EAN-13 takes 12 digits
        assertEquals("条形码生成失败，请检查编码内容", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Code 128" to "2026121"), barcodes(editor).map { it.barcodeType to it.barcodeContent })
    }

    @Test
    fun backgroundColourFromTheListIsTheLabelsExportedBackground() {
        val editor = open()
        click(editor.binding.ivTabToolsBg)
        val list = editor.binding.rlvTabToolsBg
        @Suppress("UNCHECKED_CAST")
        val colours = (list.adapter as com.chad.library.adapter4.BaseQuickAdapter<ColorListData, *>).items
        val position = colours.indexOfFirst { it.color == "#FAE9D5" }
        editors.clickRow(list, position)
        val canvas = editor.canvasView!!
        // 0xFFFAE9D5 is the same colour with full alpha; the canvas drawable and the exported data
        // must both carry it.
        assertEquals(0xFFFAE9D5.toInt(), (canvas.background as ShapeDrawable).paint.color)
        assertEquals("#FAE9D5", runBlocking { fetchLabelBasicsData(editor, canvas) }.color)
    }

    /**
     * Every test here starts from a new gap label.
     */
    private fun open() = editors.open("NEW_INTERVAL")
}
