/*
 * Covers the editor's canvas management, the label size and type switches, printer error reminders
 * and the two logged-in save paths, template upload and collecting. Each test opens an editor
 * through EditorDriver, and the @After step closes it and tears down the StandInBluetooth
 * connection that some tests set up, so no printer state carries into the next test. Canvas
 * controls are found by id arithmetic on each canvas view's id. The logged-in tests confirm the
 * result against the server through MaterialLibRepository and by reading the stored label file
 * from its URL.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import com.valvotra.app.drawingpad.view.canvas.ContinuousType
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.printer.StandInBluetooth
import com.valvotra.app.label.room.DatabaseProvider
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.StandInPrinter

/** The editor's canvases, label size and type, printer errors, upload and collect. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelEditorSaveTest {

    private val editors = EditorDriver()

    @After
    fun close() {
        editors.close()
        StandInBluetooth.tearDown()
    }

    /**
     * Defaults to 500 ms, the wait used after most clicks here.
     */
    private fun settle(ms: Long = 500) = editors.settle(ms)

    private fun confirmPopup(editor: LabelEditActivity) {
        // Confirms the export popup through its bt_contact_us_sure button, then waits for the
        // editor to apply the choice.
        editor.exportPopup!!.contentView.findViewById<View>(R.id.bt_contact_us_sure).performClick()
        settle()
    }

    /**
     * A canvas's buttons carry ids next to the canvas view's id: with the offsets used here,
     * canvas 0 with offset 1 is its copy button and offset 2 is a canvas's delete button.
     */
    private fun canvasButton(editor: LabelEditActivity, canvas: Int, offset: Int) =
        editor.binding.clBody.findViewById<View>(editor.decorationViews[canvas].id + offset)

    /**
     * Landscape check on the laid-out size; a square view counts as not wide.
     */
    private fun isWide(view: View) = view.width > view.height

    @Test
    fun canvasesAreAddedCopiedDeletedAndRotated() {
        // Trace: one canvas with a text, a second one added (2), the first copied (3, the copy
        // carrying the text), then the copy at index 2 and the empty canvas at index 1 deleted,
        // leaving 1; with one canvas left the rotate button shows, and rotating turns the canvas
        // tall while keeping its text.
        val editor = editors.open("NEW_INTERVAL")
        editor.postTextElement("第一张")
        settle()
        editor.binding.clHeadNewCanvas.performClick()
        settle()
        assertEquals(2, editor.decorationViews.size)
        assertEquals(emptyList<String>(), editors.elements(editor)) // the new canvas is the current one
        editors.press(canvasButton(editor, 0, 1)) // the first canvas's copy button
        assertEquals(3, editor.decorationViews.size)
        assertEquals(listOf("TextElementData"), editors.elements(editor))
        assertTrue(editor.decorationViews.all { isWide(it) }) // laid out as the horizontal label is
        editors.press(canvasButton(editor, 2, 2)) // the copy's delete button
        // Index 1 is the empty second canvas; deleting it leaves only the original canvas with its
        // text.
        editors.press(canvasButton(editor, 1, 2))
        assertEquals(1, editor.decorationViews.size)
        assertEquals(View.VISIBLE, editor.binding.cbElementRotate.visibility)
        val canvas = editor.decorationViews.single()
        editors.press(editor.binding.cbElementRotate)
        assertFalse(isWide(canvas))
        assertEquals(listOf("TextElementData"), editors.elements(editor))
    }

    @Test
    fun firstCanvasStillDrawsAfterASecondCanvasIsAdded() {
        // The first canvas is checked after it has moved: drawBackgroundBitmap reports a path
        // through its callback, and the AtomicReference lets the polling wait see a path set from
        // another thread.
        val editor = editors.open("NEW_INTERVAL")
        editor.postTextElement("第一张")
        settle()
        editor.binding.clHeadNewCanvas.performClick() // moves the canvases into a scroll container
        settle()
        val path = AtomicReference<String>()
        editor.decorationViews.first().drawBackgroundBitmap { path.set(it) }
        editors.waitFor("the first canvas's picture") { path.get() != null }
    }

    @Test
    fun labelSizeIsPickedFromThePrintersSizeList() {
        StandInBluetooth.connect(StandInPrinter.Family.Q5_PORT, "Q5-1234")
        val editor = editors.open("NEW_INTERVAL", 500f, 300f)
        editor.postTextElement("换尺寸")
        settle()
        editor.binding.clHeadSize.performClick()
        settle()
        assertEquals(View.VISIBLE, editor.binding.clHeadGapSelect.visibility)
        // The row at position 3 of the gap list is the one that must map to LABEL_40_30.
        editor.binding.rlvHeadGap.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        settle()
        assertEquals(LabelSizeInfo.LABEL_40_30, editor.labelSize)
        val canvas = editor.decorationViews.single()
        // The canvas must keep a 38:29 aspect, about 1.31, within 0.02; for example a 380 x 290 px
        // canvas gives 1.310.
        assertEquals(38f / 29f, canvas.width.toFloat() / canvas.height, 0.02f)
        assertEquals(listOf("TextElementData"), editors.elements(editor)) // the label is kept
    }

    @Test
    fun printerErrorReportedWhileEditingShowsTheReminder() {
        val editor = editors.open("NEW_INTERVAL")
        // The printer is connected only after the editor opens and is set up with its cover open,
        // so the reminder has to come from a status reported while editing.
        StandInBluetooth.connect(StandInPrinter.Family.AIYIN, "NS-Q2-1234") { it.coverOpen = true }
        editors.waitFor("cover-open reminder") { editor.reminderPopup?.isShowing == true }
    }

    @Test
    fun labelTypeSwitchesBetweenGapAndContinuous() {
        // Tapping the title and confirming switches a gap label to continuous; in continuous mode
        // the size panel offers a fixed length, set here to 50 mm, and switching back ends on
        // LABEL_30_15.
        val editor = editors.open("NEW_INTERVAL")
        editor.binding.toolbarTitle.performClick()
        confirmPopup(editor)
        assertEquals(LabelType.CONTINUOUS_LABEL, editor.labelType)
        editor.binding.clHeadSize.performClick()
        settle()
        editors.press(editor.binding.rbHeadContinueFixed)
        // The length is typed before the sure button is clicked, which reads it and shows it as
        // 50mm.
        editor.binding.etHeadFixedDes.setText("50")
        editor.binding.btHeadContinueSure.performClick()
        settle()
        assertEquals(ContinuousType.FIXED, editor.binding.decvBody.getCurrentContinueMode())
        assertEquals("50mm", editor.binding.tvHeadSizeDes.text.toString())

        editor.binding.toolbarTitle.performClick()
        confirmPopup(editor)
        assertEquals(LabelType.INTERVAL_LABEL, editor.labelType)
        // Going back to gap gives LABEL_30_15 whatever was set while the label was continuous.
        assertEquals(LabelSizeInfo.LABEL_30_15, editor.labelSize)
    }

    @Test
    fun labelSavedWhenLoggedInIsUploadedAsATemplate() {
        // Logs in a test account first, since a logged-in save uploads the label rather than
        // writing it only to the local folder.
        AppDriver.account("13900000001")
        val editor = editors.open("NEW_INTERVAL")
        editor.postTextElement("云端模板")
        settle()
        editor.binding.tvTabSave.performClick()
        // Asks for the first page of up to 100 templates matching the name filter; each returned
        // template's file is downloaded and searched for the label's text.
        val query = mapOf("query" to mapOf("name" to "我的标签"), "page" to 1, "pagesize" to 100)
        editors.waitFor("template on the server", 30) {
            // The request runs blocking inside the wait condition, so each poll asks the server
            // again until the upload shows up or the timeout of 30 passes.
            runBlocking { MaterialLibRepository().requestTemplateListData(query) }.data?.list.orEmpty()
                .any { URL(it.resources!!.file_url).readText().contains("云端模板") }
        }
    }

    @Test
    fun labelCollectedWhenLoggedInIsACommonLabelInRoomAndOnTheServer() {
        AppDriver.account("13900000001")
        runBlocking { DatabaseProvider.getCollectDao().deleteAll() } // Room outlives each test's app
        val editor = editors.open("NEW_INTERVAL")
        editor.postTextElement("常用标签")
        settle()
        editor.binding.ivHeadCollect.performClick()
        var cloudId = ""
        // Polls Room for the newest collected entry's cloudIdAlias; an empty alias means the
        // upload has not yet finished, and once set the id is used to fetch the server's copy.
        editors.waitFor("collected label in Room", 30) {
            cloudId = DatabaseProvider.getCollectDao().getAll().lastOrNull()?.cloudIdAlias.orEmpty()
            cloudId.isNotEmpty()
        }
        val label = runBlocking { MaterialLibRepository().getCommonLabelDesForId(cloudId) }.data
        assertTrue(URL(label.resources!!.file_url).readText().contains("常用标签"))
        // The editor finishing at the end shows the success path ran all the way through.
        editors.waitFor("the editor closes on the success toast") { editor.isFinishing }
    }
}
