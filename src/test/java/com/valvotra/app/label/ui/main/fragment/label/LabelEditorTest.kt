/*
 * Checks the editor's basic jobs: which label type a new label opens in, adding each element kind,
 * copying and deleting a selected element with its corner handles, and saving locally when no user
 * is logged in. The short helpers forward to the EditorDriver field, which the @After method
 * closes. Elements are compared as class-name strings in canvas order, for example
 * listOf("TextElementData") after one text.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import com.valvotra.app.label.R
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.ui.main.me.UserSession
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The editor's jobs, each through LabelEditActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelEditorTest {

    private val editors = EditorDriver()

    @After
    fun close() = editors.close()

    private fun open(type: String) = editors.open(type)
    private fun settle(ms: Long = 500) = editors.settle(ms)
    private fun elements(editor: LabelEditActivity) = editors.elements(editor)
    private fun tap(editor: LabelEditActivity, x: Float, y: Float) = editors.tap(editor, x, y)

    @Test
    fun newGapAndContinuousLabelsOpenInTheirType() {
        // The launch type string decides the label type: NEW_INTERVAL gives a gap label and
        // NEW_CONTINUOUS a continuous one.
        assertEquals(LabelType.INTERVAL_LABEL, open("NEW_INTERVAL").labelType)
        assertEquals(LabelType.CONTINUOUS_LABEL, open("NEW_CONTINUOUS").labelType)
    }

    @Test
    fun textBarcodeQrcodeAndLineAreAddedToTheCanvas() {
        val editor = open("NEW_INTERVAL")
        editor.binding.ivTabToolsText.performClick()
        settle()
        assertEquals(listOf("TextElementData"), elements(editor))
        // The barcode steps call the activity's click handlers directly, passing the tab's view,
        // rather than performing clicks.
        editor.onBarcodeTabClick(editor.binding.ivTabToolsBarcode)
        settle()
        // The content is set before generating; this 13-digit string already carries its EAN-13
        // check digit.
        editor.binding.includeToolsBarcode.etTabToolsBarcodeEdit.setText("6901234567892")
        editor.onBarcodeGenerateClick(editor.binding.ivTabToolsBarcode)
        settle()
        assertEquals("BarcodeElementData", elements(editor).last())
        editor.binding.ivTabToolsQrcode.performClick()
        settle()
        editor.binding.etTabToolsQrcodeEdit.setText("https://example.com")
        editor.binding.ivTabToolsQrcodeSure.performClick()
        settle()
        assertEquals("ImageElementData", elements(editor).last()) // the QR code is drawn as an image
        editor.binding.ivTabToolsLine.performClick()
        settle()
        // Each tool appends its element, so the final list holds all four in the order they were
        // added.
        assertEquals(listOf("TextElementData", "BarcodeElementData", "ImageElementData", "LineElementData"), elements(editor))
    }

    @Test
    fun selectedElementIsCopiedWithItsCopyHandleAndDeletedWithItsDeleteHandle() {
        val editor = open("NEW_INTERVAL")
        editor.binding.ivTabToolsText.performClick()
        settle()
        // A newly added element is selected, so its padded bounds give the handle positions; after
        // the copy, the copy is the selected one and its own bounds are used.
        val text = editor.canvasView!!.selectElement!!.getPaddedBounds()
        tap(editor, text.right.toFloat(), text.top.toFloat()) // copy handle, top right
        assertEquals(listOf("TextElementData", "TextElementData"), elements(editor))
        val copy = editor.canvasView!!.selectElement!!
        val handle = copy.getPaddedBounds()
        tap(editor, handle.left.toFloat(), handle.top.toFloat()) // delete handle, top left
        assertEquals(listOf("TextElementData"), elements(editor))
    }

    @Test
    fun labelSavedWhenLoggedOutIsWrittenToTheLocalTemplateFolder() {
        // Logged out, the save goes to label_template_save under the app's cache directory.
        UserSession.clearLoginState()
        val editor = open("NEW_INTERVAL")
        editor.postTextElement("本地保存")
        settle()
        val folder = File(RuntimeEnvironment.getApplication().cacheDir, "label_template_save")
        // Files already in the folder are counted first, so one left by an earlier save cannot
        // pass for this one.
        val before = folder.listFiles().orEmpty().size
        @Suppress("DEPRECATION")
        editor.onBackPressed() // leaving the editor asks whether to save the label
        settle()
        editor.exportPopup!!.contentView.findViewById<View>(R.id.bt_contact_us_sure).performClick()
        val end = System.currentTimeMillis() + 15_000
        // Polls every 200 ms for up to 15 seconds until the folder's file count changes.
        while (folder.listFiles().orEmpty().size == before && System.currentTimeMillis() < end) settle(200)
        // Saved labels are named t_s_ with a .deli ending; the newest by modification time must
        // hold the label's text.
        val saved = folder.listFiles().orEmpty().filter { it.name.startsWith("t_s_") && it.name.endsWith(".deli") }
        assertEquals(before + 1, saved.size)
        assertTrue(saved.maxByOrNull { it.lastModified() }!!.readText().contains("本地保存"))
    }
}
