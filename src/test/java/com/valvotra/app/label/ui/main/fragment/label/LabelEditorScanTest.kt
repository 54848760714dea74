/*
 * Drives two editor flows end to end: scanning a QR code from a picture on the scan screen into a
 * QR code element, and the first-use guides that show once and are then recorded in MMKV. The
 * class registers MediaBitmapShadow as a Robolectric shadow for every test, and each test opens
 * editors through EditorDriver, which is closed after each test. The guide helper finds an overlay
 * as a child of the window's decor view whose class's simple name is GuideView; tapThrough waits
 * for one, taps it a given number of times and expects it gone.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.scan.DefinedActivity
import com.valvotra.app.label.ui.scan.MediaBitmapShadow
import com.valvotra.app.mvi.utils.MmkvUtils
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Scanning a code into the editor and the editor's first-use guides. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [MediaBitmapShadow::class])
class LabelEditorScanTest {

    private val editors = EditorDriver()

    @After
    fun close() = editors.close()

    /** The guide overlay HighlightPro lays over the editor's window, if one shows. */
    private fun guide(editor: LabelEditActivity): View? {
        // Only the decor view's direct children are searched, matched by simple class name, so a
        // guide nested deeper would not be found.
        val decor = editor.window.decorView as ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }
            .firstOrNull { it.javaClass.simpleName == "GuideView" }
    }

    @Test
    fun codeScannedFromAPictureBecomesAQrCodeElement() {
        val editor = editors.open("NEW_INTERVAL")
        // The flow crosses three results, each answered by hand: the camera permission request,
        // the scan screen started for a result, and inside it a picture picker.
        editor.binding.ivTabToolsQrcode.performClick()
        editors.settle()
        editor.binding.cbTabToolsQrcodeScan.performClick()
        editors.settle()
        // the system asks for the camera; the user allows it
        val ask = shadowOf(editor).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        shadowOf(editor.application).grantPermissions(Manifest.permission.CAMERA)
        // Grant code 0 equals PackageManager.PERMISSION_GRANTED; the shadow grant comes first so a
        // later permission check also passes.
        editor.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(0))
        editors.settle()
        val scan = shadowOf(editor).nextStartedActivityForResult
        assertEquals(DefinedActivity::class.java.name, scan.intent.component!!.className)

        // on the scan screen the user picks a picture holding a QR code
        val text = "LABEL-SCAN 7"
        // A 300 x 300 bit matrix drawn pixel by pixel in black and white gives a picture that
        // decodes back to the same text.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        // The scan screen is built from the exact intent the editor started, so whatever that
        // intent carries reaches it.
        val screen = Robolectric.buildActivity(DefinedActivity::class.java, scan.intent).setup().get()
        val file = File(screen.cacheDir, "code.png").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        screen.findViewById<View>(R.id.img_btn).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertTrue(screen.isFinishing)
        // The scan screen's result code and intent are handed to the editor as the answer to its
        // request.
        shadowOf(editor).receiveResult(scan.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        editors.settle()

        // Reads the canvas back at the label's size; single() fails unless there is exactly one
        // image element, whose type and content are then compared as one pair.
        val code = editor.canvasView!!.getElementAllData(editor.labelSize.width, editor.labelSize.height, true, "")
            .sticker.orEmpty().filterIsInstance<ImageElementData>().single()
        assertEquals("type_qrcode" to text, code.type to code.qrcodeContent)
    }

    /** Waits for a guide, taps through its [pages] (a tap turns the page, the last one closes it). */
    private fun tapThrough(editor: LabelEditActivity, what: String, pages: Int) {
        // The what text names both the wait and the final assertion; exactly pages taps must close
        // the guide, so a guide still showing after them fails.
        editors.waitFor(what) { guide(editor) != null }
        repeat(pages) {
            guide(editor)!!.performClick()
            editors.settle()
        }
        assertNull(what, guide(editor))
    }

    @Test
    fun firstUseGuidesShowOnceAndAreRecordedWhenTappedThrough() {
        // The first editor shows three guides in turn: on opening, after the first text element,
        // and on choosing batch lines; tapping through each stores its flag.
        val first = editors.open("NEW_INTERVAL")
        tapThrough(first, "the new-label guide", 3)
        first.binding.ivTabToolsText.performClick()
        tapThrough(first, "the editing guide after the first element", 3)
        first.binding.rbTabToolsTextEditBatch.performClick()
        tapThrough(first, "the batch-lines guide", 1)
        val store = MmkvUtils.defaultStore
        // decodeBool defaults to false, so any key that was never written reads false and fails
        // the check.
        assertEquals(listOf(true, true, true), listOf("KV_GUIDE_CREATE_LABEL", "KV_GUIDE_LABEL", "KV_GUIDE_BATCH_TEXT").map { store.decodeBool(it, false) })

        // A second editor in the same test sees the stored flags, so the same actions must bring
        // up no guide; the longer settle gives a guide time to appear if one would.
        val again = editors.open("NEW_INTERVAL")
        again.binding.ivTabToolsText.performClick()
        again.binding.rbTabToolsTextEditBatch.performClick()
        editors.settle(1000)
        assertNull(guide(again))
    }
}
