/*
 * Drives the material library screens through AppDriver and checks what they show against the
 * server: templates, hot picks, stickers, frames and fonts. Tests that need a user sign in with
 * account first, and some seed the server through MaterialLibRepository inside runBlocking before
 * the AppDriver is built, so the screens load that data. The page helper opens the library tab,
 * selects one tab of MaterialLibFragment's tab layout and returns the fragment then on screen.
 * chooseCategory and downloadAndOpen then act on the lists of that page. closeApp runs after every
 * test through AppDriver.closeAll.
 */
package com.valvotra.app.label.ui.main.fragment.material

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.AppDriver.Companion.labelFile
import com.valvotra.app.label.AppDriver.Companion.labelIcon
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.FontData
import com.valvotra.app.label.model.data.FrameData
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.ui.adapter.MaterialTabAdapter
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The material library tab against the stand-in server: templates, hot picks, stickers, frames, fonts. */
@RunWith(RobolectricTestRunner::class)
class MaterialLibraryTest {

    @After
    fun closeApp() = AppDriver.closeAll()

    /** The library page [index] (1 templates, 2 stickers, 3 frames, 4 fonts), once it shows. */
    private inline fun <reified F : Fragment> AppDriver.page(index: Int): F {
        // Order matters here: the library tab is opened first so that MaterialLibFragment is on
        // screen to take the tab selection, and the page's fragment is read only after idle.
        tab(R.id.navigation_material_lib)
        screen<MaterialLibFragment>().binding.tabLayout.getTabAt(index)!!.select()
        idle()
        return screen()
    }

    private fun AppDriver.chooseCategory(tabs: RecyclerView, name: String) {
        // The click waits until the category is listed, and the position is looked up again after
        // the wait; if the name were gone by then, indexOfFirst would give -1.
        waitFor("category $name") { items<MaterialTabData>(tabs).any { it.category_name == name } }
        clickItem(tabs, items<MaterialTabData>(tabs).indexOfFirst { it.category_name == name })
    }

    /** Opens the only item of [list] named [item], downloads it from its popup if not yet here, and gives the editor's intent. */
    private fun <T : Any> AppDriver.downloadAndOpen(list: RecyclerView, name: (T) -> String, item: String, button: Int): Intent {
        // The wait holds only when the list has exactly one item and it is named item, which is
        // why position 0 is clicked next; a list with any other items never satisfies it.
        waitFor("$item listed") { items<T>(list).map(name) == listOf(item) }
        clickItem(list, 0)
        // button is the id of the popup's edit button, and the editor intent is read only after
        // that click.
        click(popupView(button))
        return startedActivity()
    }

    private fun favourites() = runBlocking {
        // Reads the first 20 favourite template ids straight from the server, with a new
        // repository on each call; !! fails the test if the response has no data.
        MaterialLibRepository().getTemplateCollectList(mapOf("offset" to 0, "limit" to 20)).data!!.list.map { it.id }
    }

    @Test
    fun templateCategoriesFollowTheUsersOrderAndChoiceAndTheListPages() {
        account("13900006101")
        // Set before the AppDriver is built, so the guide flag is already stored when the library
        // opens.
        MmkvUtils.defaultStore.encode("KV_GUIDE_TEMPLATE", true) // the library guide was seen
        // The cover image and the label file are uploaded once and their file ids are reused by
        // all 25 templates; 25 is more than the 20 the first page holds, so a second page has to
        // load.
        runBlocking { // more templates than a page, outside every category
            val repository = MaterialLibRepository()
            val cover = repository.requestFileUpload("stencil", labelIcon("cover").path).data.file_id
            val label = repository.requestFileUpload("stencil", labelFile(FolderInfo.TEMPLATE_SAVE, "paging").path, false).data.file_id
            repeat(25) {
                repository.addTemplate(mapOf("name" to "分页模板$it", "cover_image_id" to cover, "resources_id" to label,
                    "size" to mapOf("width" to 40, "height" to 12)))
            }
        }
        val app = AppDriver()
        val template = app.page<TemplateFragment>(1)
        val b = template.binding
        // Both helpers read the adapter again on each call, so the waits below see the lists as
        // they change.
        fun tabs() = app.items<MaterialTabData>(b.tabList).map { it.category_name }
        fun names() = app.items<TemplateData>(b.templateList).map { it.name }
        // The starting order is 厨房收纳 then 办公文件, behind the fixed 全部 tab.
        app.waitFor("categories") { tabs() == listOf("全部", "厨房收纳", "办公文件") }
        app.waitFor("first page") { names().size == 20 }
        b.templateList.scrollToPosition(20) // the load-more footer
        // With 25 seeded templates plus the category ones, more than 20 names means the second
        // page was appended.
        app.waitFor("next page") { names().size > 20 }

        app.click(b.categoryButton)
        app.click(app.popupView(R.id.bt_category_household)) // edit the order
        val household = app.popupView<RecyclerView>(R.id.rlv_category_household)
        (household.adapter as DragAndSwipeDataCallback).dataMove(0, 1) // where a drag ends
        app.click(app.popupView(R.id.bt_category_household)) // done: the order is saved
        app.waitFor("order saved") {
            // The server's category list has no 全部 entry, so only the two real categories are
            // compared.
            runBlocking { MaterialLibRepository().requestTemplateCategoryData().data?.list?.map { it.category_name } } == listOf("办公文件", "厨房收纳")
        }
        app.idle()
        // After the move, position 1 of the popup list holds 厨房收纳.
        app.clickItem(household, 1) // choose 厨房收纳
        app.waitFor("new order") { tabs() == listOf("全部", "办公文件", "厨房收纳") }
        // Both the fragment's selected category id and the template list must agree before the
        // wait ends.
        app.waitFor("choice shown") { template.selectedCategory?.id == 1L && names() == listOf("调料瓶标签") }
    }

    @Test
    fun businessCategoryDraggedToTheNextRowOfFourIsMovedThere() {
        val business = MaterialTabAdapter()
        // Five categories A to E with ids 0 to 4, all of the same type string.
        business.submitList(listOf("A", "B", "C", "D", "E").mapIndexed { i, name -> MaterialTabData(name, i.toLong(), "two_inch_exclusive") })
        // Trace: moving index 0 to index 4 takes A out of A, B, C, D, E and puts it last, giving
        // B, C, D, E, A.
        business.dataMove(0, 4) // "A" dropped under the first tab of the second row
        assertEquals(listOf("B", "C", "D", "E", "A"), business.items.map { it.category_name })
    }

    @Test
    fun templatePreviewTurnsTheFavouriteOnAndOffAndOpensTheTemplate() {
        account("13900006102")
        val app = AppDriver()
        val b = app.page<TemplateFragment>(1).binding
        app.chooseCategory(b.tabList, "厨房收纳")
        app.waitFor("templates") { app.items<TemplateData>(b.templateList).map { it.name } == listOf("调料瓶标签") }
        app.clickItem(b.templateList, 0)
        assertEquals("调料瓶标签", app.popupView<TextView>(R.id.tv_template_print_title).text.toString())
        val collect = app.popupView<CheckBox>(R.id.cb_template_print_collect)
        // A fresh account has no favourites, so the box starts unticked.
        assertFalse(collect.isChecked)

        app.click(collect)
        // 101 is the id expected for 调料瓶标签; the server list and the list item's favorite flag must
        // both change before the wait ends, and the second click must clear both.
        app.waitFor("favourite on") { favourites() == listOf(101L) && app.items<TemplateData>(b.templateList)[0].favorite }
        app.click(collect)
        app.waitFor("favourite off") { favourites().isEmpty() && !app.items<TemplateData>(b.templateList)[0].favorite }

        app.click(app.popupView(R.id.bt_template_print_edit)) // downloads the template
        val editor = app.startedActivity()
        assertEquals("OPEN_TEMPLATE", editor.getStringExtra("INTENT_LABEL_TYPE"))
        // The intent carries a file path; reading that file proves the template was written
        // locally, not just named.
        assertTrue(File(editor.getStringExtra("INTENT_LABEL_JSON_PATH")!!).readText().contains("盐"))
    }

    @Test
    fun hotRecommendationsListEachKindAndLeadToTheirPages() {
        val app = AppDriver()
        // Index 0 of the library tabs returns HotRecommendFragment.
        val hot = app.page<HotRecommendFragment>(0).binding // a first visit opens on templates, for its guide
        // All four lists are checked in one condition, so the wait goes on until every kind has
        // loaded.
        app.waitFor("hot picks") {
            app.items<TemplateData>(hot.templateList).any { it.name == "调料瓶标签" } &&
                app.items<StickerData>(hot.stickerList).map { it.name } == listOf("水果贴纸") &&
                app.items<FrameData>(hot.frameList).map { it.name } == listOf("细线边框") &&
                app.items<FontData>(hot.fontList).map { it.name } == listOf("StubSans")
        }
        app.click(hot.frameMoreText)
        // Called only for its check that the frame page is now on screen; the fragment is not
        // used.
        app.screen<FrameFragment>()
    }

    @Test
    fun stickersFramesAndFontsByCategoryAreDownloadedAndOpenedInTheEditor() {
        val app = AppDriver()
        // The downloaded files are looked up under this cache directory.
        val cache = app.app.cacheDir
        val sticker = app.page<StickerFragment>(2).binding
        app.chooseCategory(sticker.rlvStickerTab, "表情")
        var editor = app.downloadAndOpen<StickerData>(sticker.rlvRecommendSticker, { it.name }, "表情贴纸", R.id.bt_sticker_print_edit)
        assertEquals("OPEN_STICKER", editor.getStringExtra("INTENT_LABEL_TYPE"))
        // 202 is the id expected for 表情贴纸; 0 is returned only if the extra is missing.
        assertEquals(202L, editor.getLongExtra("INTENT_LABEL_STICKER_NAME", 0))
        // The sticker is a folder named by STICKER's prefix and the id, and must hold two entries;
        // list() gives null for a missing folder and !! then fails.
        assertEquals(2, File(cache, "${FolderInfo.STICKER.folderName}/${FolderInfo.STICKER.prefix}202").list()!!.size)

        val frame = app.page<FrameFragment>(3).binding
        app.chooseCategory(frame.rlvTemplateTab, "花边")
        editor = app.downloadAndOpen<FrameData>(frame.rlvRecommendFrame, { it.name }, "花边边框", R.id.bt_frame_print_edit)
        assertEquals("OPEN_FRAME", editor.getStringExtra("INTENT_LABEL_TYPE"))
        // A frame is a single file: FRAME's prefix, the id 302 and FRAME's suffix.
        assertTrue(File(cache, "${FolderInfo.FRAME.folderName}/${FolderInfo.FRAME.prefix}302${FolderInfo.FRAME.suffix}").exists())

        val font = app.page<FontFragment>(4).binding
        // The font page is used without a category step; the list is read directly.
        editor = app.downloadAndOpen<FontData>(font.fontRecyclerView, { it.name }, "StubSans", R.id.bt_font_print_edit)
        assertEquals("OPEN_FONT", editor.getStringExtra("INTENT_LABEL_TYPE"))
        assertEquals("StubSans", editor.getStringExtra("INTENT_LABEL_FONT_NAME"))
        // length() is 0 for a missing file, so this also proves the font was written.
        assertTrue(File(cache, "${FolderInfo.FONT.folderName}/${FolderInfo.FONT.prefix}StubSans${FolderInfo.FONT.suffix}").length() > 0)
    }
}
