/*
 * Drives the label editor through its picture, frame, sticker, template and graffiti tools as a
 * user would, then checks the elements that land on the canvas and the files written for them.
 * Each test opens an editor through the shared EditorDriver field, which the @After method closes.
 * The canvas is read back through the driver's stickers list, filtered here to image elements and
 * reduced to their type strings. The page helper picks a tool tab by its title and waits until the
 * ViewPager2's inner RecyclerView has bound that tab's page, and list then searches that page for
 * the first RecyclerView to click. The picture and graffiti tests decode the saved bitmap from the
 * cache folder named by FolderInfo and sample its pixels to check the processing.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.label.R
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The editor's picture, frame, sticker, template and graffiti elements. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelEditorMaterialTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and the
     * editors it opens.
     */
    private val editors = EditorDriver()

    @After
    fun close() = editors.close()

    /**
     * Type strings of the image elements on the current canvas, in list order, for example
     * listOf("type_frame", "type_sticker") once a frame and then a sticker were added; text and
     * other element kinds are dropped.
     */
    private fun images(editor: LabelEditActivity) = editors.stickers(editor).filterIsInstance<ImageElementData>().map { it.type }

    /** Selects the tab titled [title] of [tabs] and returns the page [pager] shows for it. */
    private fun page(tabs: TabLayout, pager: ViewPager2, title: String): View {
        var tab: TabLayout.Tab? = null
        // Tabs may only appear once their data has arrived, so the lookup repeats until some tab's
        // text equals the title; the assignment inside the lambda is what the later lines read.
        editors.waitFor("tab $title") { tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.text.toString() == title }; tab != null }
        tab!!.select()
        pager.setCurrentItem(tab!!.position, false) // the tab's smooth scroll stalls a pixel short on this host
        var page: View? = null
        // ViewPager2 keeps its pages in a RecyclerView as its first child, so the page is the item
        // view of the holder at the tab's position; that holder is null until the position is
        // bound, hence the wait.
        editors.waitFor("page $title") { page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(tab!!.position)?.itemView; page != null }
        return page!!
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, otherwise the first
     * one found among a ViewGroup's children in child order; a leaf that is not a list gives null,
     * which callers turn into a failure with !!.
     */
    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }

    @Test
    fun pictureFromTheGalleryIsCroppedAndAddedToTheCanvas() {
        // The flow is: the picture tool starts an ACTION_PICK for a result, the test answers it
        // with a file URI, the editor shows its picture popup, the crop option and the ratio row
        // are chosen, and confirming adds one photo element whose saved file is then checked.
        val editor = editors.open("NEW_INTERVAL")
        val png = File(editor.cacheDir, "gallery.png")
        val picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888) // dark red left half, light yellow right half
        // Each half is 30 of the 60 columns, so that after the crop and the black-and-white step
        // the two sample points can land one in each colour, as the assertions below require.
        for (x in 0 until 60) for (y in 0 until 40) picture.setPixel(x, y, if (x < 30) Color.rgb(200, 40, 40) else Color.rgb(250, 240, 200))
        png.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        editor.binding.ivTabToolsPic.performClick()
        editors.settle()
        // Robolectric records activities started for a result instead of launching them; taking
        // the next one lets the test check the intent and answer it itself.
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Delivers RESULT_OK with the file's URI as the picked item, as a gallery would, which
        // leads the editor to show its picture popup.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        editors.waitFor("picture popup") { editor.picSelectPopup?.isShowing == true }
        editors.settle(500) // the popup's picture view turns to its crop mode
        val popup = editor.picSelectPopup!!.contentView
        popup.findViewById<RadioButton>(R.id.rb_pic_select_clip).apply { isPressed = true }.performClick()
        editors.settle()
        editors.clickRow(popup.findViewById(R.id.rlv_pic_clip), 3) // crop to 3:4
        popup.findViewById<View>(R.id.iv_pic_sure).performClick()
        editors.waitFor("picture element") { images(editor).isNotEmpty() }
        assertEquals(listOf("type_photo"), images(editor))
        val name = editors.stickers(editor).filterIsInstance<ImageElementData>().single().uri
        // The element's uri holds only a file name; the file itself sits in the PHOTO folder under
        // the editor's cache directory.
        val saved = BitmapFactory.decodeFile(File(File(editor.cacheDir, FolderInfo.PHOTO.folderName), name).path)
        assertTrue(saved.height > saved.width) // the landscape picture cropped to 3:4
        // grey and black-white: the dark half turns black, the light half white
        assertEquals(Color.BLACK, saved.getPixel(saved.width / 4, saved.height / 2))
        assertEquals(Color.WHITE, saved.getPixel(saved.width * 3 / 4, saved.height / 2))
        editor.showPicSelectPopup(picture) // shown again and closed: its closing animation still draws the picture
        editors.settle()
        val closing = editor.picSelectPopup!!.contentView
        closing.findViewById<View>(R.id.iv_pic_close).performClick()
        // Drawing the picture view onto a throwaway bitmap right after the close click runs its
        // draw path while it is closing; the test only needs this not to throw.
        closing.findViewById<View>(R.id.ic_pic_view).draw(Canvas(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)))
        editors.close() // the picker's copies of the picture go with the editor
        // The !! calls require the Pictures directory to exist and be listable, and the assertion
        // then demands that it holds no entries at all.
        assertEquals(emptyList<String>(), editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.list()!!.toList())
    }

    @Test
    fun frameStickerAndTemplateAreTakenFromTheirToolTabs() {
        // Three tools run in turn on one editor: the frame lands first, the sticker is appended
        // after it, and the template is opened through its print popup until its text shows on the
        // canvas.
        val editor = editors.open("NEW_INTERVAL")
        editor.binding.ivTabToolsFrame.performClick()
        editors.clickRow(list(page(editor.binding.tlTabToolsFrame, editor.binding.vpTabToolsFrame, "简约"))!!) // a server category
        // Equality with a one-item list, rather than a non-empty check, proves the row click added
        // exactly one frame.
        editors.waitFor("frame element") { images(editor) == listOf("type_frame") }
        editor.binding.ivTabToolsSticker.performClick()
        val pack = page(editor.binding.tlTabToolsSticker, editor.binding.vpTabToolsSticker, "水果贴纸") // a server pack
        pack.findViewById<View>(R.id.bt_sticker_tools_edit).performClick() // downloads and unzips it
        editors.clickRow(list(pack)!!)
        // The frame from the step above stays, so the sticker has to come second in the list.
        editors.waitFor("sticker element") { images(editor) == listOf("type_frame", "type_sticker") }
        editor.binding.ivTabToolsTemplate.performClick()
        editors.settle()
        // Comparing the panel's top edge with clBlog's height checks that the panel now starts
        // inside that area rather than below it.
        assertTrue(editor.binding.clTabToolsTemplate.top < editor.binding.clBlog.height) // its panel moved in
        editors.clickRow(list(page(editor.binding.tlTabToolsTemplate, editor.binding.vpTabToolsTemplate, "厨房收纳"))!!)
        editors.waitFor("template popup") { editor.templatePrintPopup?.isShowing == true }
        editor.templatePrintPopup!!.contentView.findViewById<View>(R.id.bt_template_print_edit).performClick()
        // The longer timeout of 30 allows for loading the template; the wait ends once any text
        // element's text equals the given string.
        editors.waitFor("template opened", 30) { editors.stickers(editor).filterIsInstance<TextElementData>().any { it.text == "盐" } }
    }

    @Test
    fun frameAndTemplateCategoryTabsKeepTheirCategoryWhenTheEditorIsRecreated() {
        // A var, because recreate hands back a new activity and the local helpers below must then
        // read from that one.
        var editor = editors.open("NEW_INTERVAL")
        // Both helpers go through page, so each call also selects its tab; findFragment walks up
        // from the first child of the page's item view to the fragment that owns it.
        fun frame() = FragmentManager.findFragment<FrameTypeFragment>((page(editor.binding.tlTabToolsFrame, editor.binding.vpTabToolsFrame, "简约") as ViewGroup).getChildAt(0))
        fun template() = FragmentManager.findFragment<TemplateTypeFragment>((page(editor.binding.tlTabToolsTemplate, editor.binding.vpTabToolsTemplate, "厨房收纳") as ViewGroup).getChildAt(0))
        editor.binding.ivTabToolsFrame.performClick()
        val frameCategory = frame().categoryId
        editor.binding.ivTabToolsTemplate.performClick()
        // Called only for its side effect of selecting the template tab, which is the state the
        // recreate must keep.
        template()
        editor = editors.recreate(editor) // as a rotation does
        // The frame fragment is compared by its category id and the template fragment by its title
        // text; either way the page rebuilt after recreate must show the same category.
        assertEquals(frameCategory, frame().categoryId)
        assertEquals("厨房收纳", template().categoryText)
    }

    /** A finger stroke on [pad] along y from x0 to x1. */
    private fun stroke(pad: View, x0: Float, x1: Float, y: Float) {
        // All three events share one down time, as events of one gesture do, with event times 20
        // and 40 ms later and one move point at the midpoint.
        val time = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x1, y, 0))
    }

    @Test
    fun graffitiDrawnWithTheBrushAndPartlyErasedIsAddedAsAPicture() {
        // The brush runs from 10% to 90% of the width on the middle row and the eraser from 60% to
        // 95%, so ink should remain only between 10% and 60%; on a 400 px wide pad the samples at
        // x 120 and x 300 fall in the kept and the erased part.
        val editor = editors.open("NEW_INTERVAL")
        editor.binding.ivTabToolsGraffiti.performClick()
        // The longer settle lets the pad finish laying out, because the stroke coordinates below
        // are taken from its width and height.
        editors.settle(1000)
        val pad = editor.binding.gdTabToolsGraffiti
        assertEquals(View.VISIBLE, pad.visibility)
        val w = pad.width.toFloat()
        val y = pad.height / 2f
        stroke(pad, w * 0.1f, w * 0.9f, y) // brush
        editor.binding.cbTabToolsGraffitiEraser.performClick()
        stroke(pad, w * 0.6f, w * 0.95f, y) // eraser over the right part
        editor.binding.ivTabToolsGraffitiSure.performClick()
        editors.waitFor("graffiti element") { images(editor).isNotEmpty() }
        assertEquals(listOf("type_graffiti"), images(editor))
        // Confirming both adds the element and hides the pad; hiding is waited for on its own
        // since it need not happen in the same step.
        editors.waitFor("pad hidden") { pad.visibility == View.GONE }
        val name = editors.stickers(editor).filterIsInstance<ImageElementData>().single().uri
        val saved = BitmapFactory.decodeFile(File(File(editor.cacheDir, FolderInfo.GRAFFITI.folderName), name).path)
        // The sample coordinates are taken from the pad, so this check holds only while the saved
        // graffiti bitmap has the pad's size.
        assertEquals(Color.BLACK, saved.getPixel((w * 0.3f).toInt(), y.toInt()))
        assertNotEquals(Color.BLACK, saved.getPixel((w * 0.75f).toInt(), y.toInt()))
    }
}
