/*
 * Checks the user's saved labels and print history on both sides: the Room tables behind
 * DatabaseProvider and the server behind MaterialLibRepository. clearRecords empties both tables
 * before each test so that counts start from zero, and tearDown closes the app and
 * StandInBluetooth. Each test seeds rows into the DAOs or records on the server before the
 * AppDriver is built, drives the Me, Home or library screens, and then reads both sides again
 * inside waitFor conditions until they agree.
 */
package com.valvotra.app.label.ui.main.fragment.record

import android.widget.EditText
import android.widget.TextView
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.AppDriver.Companion.labelFile
import com.valvotra.app.label.AppDriver.Companion.labelIcon
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.printer.StandInBluetooth
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.main.fragment.home.HomeFragment
import com.valvotra.app.label.ui.main.me.MeFragment
import com.valvotra.app.mvi.model.FolderInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.StandInPrinter

/** The user's records: upload of local ones once logged in, and Me's templates, common labels and print history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordsTest {

    /**
     * Each of these is a getter, so every use builds a new repository or asks DatabaseProvider
     * again; page asks for up to 50 records from offset 0, so the server helpers see at most 50.
     */
    private val repository get() = MaterialLibRepository()
    private val page = mapOf("offset" to 0, "limit" to 50)
    private val labels get() = DatabaseProvider.getCollectDao()
    private val history get() = DatabaseProvider.getPrintHisDao()
    private fun serverLabels() = runBlocking { repository.getCommonLabelList(page).data.list }
    private fun serverHistory() = runBlocking { repository.getHisTemplateList(page).data.list }

    @Before
    fun clearRecords() = runBlocking {
        labels.deleteAll()
        history.deleteAll()
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        StandInBluetooth.tearDown()
    }

    @Test
    fun localCommonLabelsAndPrintHistoryAreUploadedOnceLoggedIn() {
        // The label files are created under the collect and print-history folders with the same
        // local ids the rows below use.
        labelFile(FolderInfo.TEMPLATE_COLLECT, "sync-c")
        labelFile(FolderInfo.PRINT_HIS, "sync-h")
        // Neither row has a cloud id, so these two are the only records waiting for upload.
        labels.insert(CollectRoom(iconPathAlias = labelIcon("sync-c").path, titleValue = "收纳盒", localIdValue = "sync-c"))
        history.insert(PrintHistoryRoom(iconPathValue = labelIcon("sync-h").path, titleValue = "盐", localIdValue = "sync-h"))
        // These 50 rows in each table already carry a cloud id, matching the 50 that page asks
        // for.
        for (i in 1..50) { // newer rows, uploaded before
            labels.insert(CollectRoom(iconPathAlias = "", titleValue = "$i", localIdValue = "up-$i", cloudIdAlias = "$i"))
            history.insert(PrintHistoryRoom(iconPathValue = "", titleValue = "$i", localIdValue = "up-$i", cloudIdValue = "$i"))
        }
        // The account is set only after the local rows exist, so they are in the tables before the
        // user is signed in.
        account("13900006201")
        val app = AppDriver()
        app.tab(R.id.navigation_material_lib)
        app.waitFor("both uploaded") {
            // Done when both rows hold a non-empty cloud id; !! fails if a row was lost.
            labels.getByLocalId("sync-c")!!.cloudIdAlias.isNotEmpty() && history.getByLocalId("sync-h")!!.cloudIdValue.isNotEmpty()
        }
        // first throws if the new id is not among the 50 records the server returns.
        val label = serverLabels().first { it.id.toString() == labels.getByLocalId("sync-c")!!.cloudIdAlias }
        assertEquals("收纳盒", label.name)
        assertTrue(serverHistory().any { it.id.toString() == history.getByLocalId("sync-h")!!.cloudIdValue })
    }

    @Test
    fun mesTemplatesListTheFavouritesAndDropOne() {
        account("13900006202")
        // The favourite is added on the server before the app starts, so Me lists it on first
        // load.
        runBlocking { repository.addTemplateCollect("101") }
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.templateLayout)
        val b = app.screen<TemplateCollectFragment>().binding
        app.waitFor("favourites") { app.items<TemplateData>(b.templateList).map { it.name } == listOf("调料瓶标签") }

        // The click goes to the favourite checkbox inside row 0, not to the row.
        app.clickItem(b.templateList, 0, R.id.cb_template_collect_state)
        app.waitFor("favourite dropped") { runBlocking { repository.getTemplateCollectList(page).data!!.list.isEmpty() } }
    }

    @Test
    fun commonLabelsAreRenamedPrintedAndDeleted() {
        account("13900006203")
        // data is the new record's cloud id, stored on the local row so that the two sides are
        // linked.
        val cloudId = runBlocking { repository.addCollectTemplate(mapOf("name" to "收纳盒")).data }
        labelFile(FolderInfo.TEMPLATE_COLLECT, "label-c")
        // The row carries the cloud id and a 40 by 12 size.
        labels.insert(CollectRoom(iconPathAlias = labelIcon("label-c").path, titleValue = "收纳盒", timeValue = "${System.currentTimeMillis()}",
            localIdValue = "label-c", cloudIdAlias = cloudId, widthValue = 40f, heightValue = 12f))
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.commonLabelLayout)
        val b = app.screen<CommonLabelFragment>().binding
        app.waitFor("the label") { app.items<CollectRoom>(b.rlvPrintHis).map { it.titleValue } == listOf("收纳盒") }

        app.clickItem(b.rlvPrintHis, 0, R.id.iv_print_his_edit)
        app.popupView<EditText>(R.id.et_rename_des).setText("调料盒")
        app.click(app.popupView(R.id.iv_rename_sure))
        app.waitFor("renamed here and on the server") {
            // The new name must reach both the local row and the server's list.
            labels.getByLocalId("label-c")!!.titleValue == "调料盒" && serverLabels().map { it.name } == listOf("调料盒")
        }

        // Only the printer, the second part of the pair, is kept, to count the pages it receives.
        val (_, printer) = StandInBluetooth.connect(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        app.clickItem(b.rlvPrintHis, 0, R.id.iv_print_his_print)
        app.click(app.popupView(R.id.bt_printer_pre_sure))
        // Waits for one print job.
        app.waitForPrint(printer, 1)

        app.clickItem(b.rlvPrintHis, 0, R.id.iv_print_his_del)
        // Deleting must clear the local table and the server list.
        app.waitFor("deleted here and on the server") { labels.count() == 0 && serverLabels().isEmpty() }
        app.waitFor("empty list") { b.includeEmpty.tvEmpty.text.toString() == "暂无标签" }
    }

    @Test
    fun printHistoryScreenShowsLocalAndCloudRecordsOpensThemAndDeletesThem() {
        account("13900006204")
        // Only a cover and a size are sent for the cloud record; it has no label file.
        val cloudId = runBlocking {
            val cover = repository.requestFileUpload("stencil", labelIcon("cloud").path).data.file_id
            repository.setHisTemplate(mapOf("name" to "云端记录", "cover_image_id" to cover, "size" to mapOf("width" to 40, "height" to 12))).data
        }
        val json = labelFile(FolderInfo.PRINT_HIS, "his-l")
        // timeValue "1" is the only time set in the seed.
        history.insert(PrintHistoryRoom(iconPathValue = labelIcon("his-l").path, titleValue = "本地记录", timeValue = "1", localIdValue = "his-l"))
        val app = AppDriver()
        app.click(app.screen<HomeFragment>().binding.tvHomeLabelHis)
        val b = app.screen<PrintHisFragment>().binding
        app.waitFor("local and cloud records") {
            // Each record is shown as its title and its local id joined to its cloud id, so the
            // expected list holds when each record carries only its own kind of id: the cloud one
            // first, then the local one.
            app.items<PrintHistoryRoom>(b.rlvPrintHis).map { it.titleValue to (it.localIdValue + it.cloudIdValue) } ==
                listOf("云端记录" to cloudId, "本地记录" to "his-l")
        }

        // Position 1 is the local record, whose JSON path is passed to the editor as is.
        app.clickItem(b.rlvPrintHis, 1, R.id.cl_print_his_body)
        assertEquals(json.path, app.startedActivity().getStringExtra("INTENT_LABEL_JSON_PATH"))
        app.clickItem(b.rlvPrintHis, 0, R.id.cl_print_his_body) // no copy here: its preview comes from the server
        assertEquals("云端记录", app.popupView<TextView>(R.id.tv_template_print_title).text.toString())

        // Select mode, then the select-all box, then delete: all records go at once.
        app.click(b.toolbarSelect)
        app.click(b.cbPrintHisSelect)
        app.click(b.btPrintHisDel)
        app.waitFor("all deleted") { history.count() == 0 && serverHistory().isEmpty() }
        // The empty text shows only after the list is empty.
        app.waitFor("empty list") { b.includeEmpty.tvEmpty.text.toString() == "暂无打印记录" }
    }
}
