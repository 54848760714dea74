/*
 * Runs Home through AppDriver against StandInServer and checks what Home shows and where its taps
 * lead. Banners, the store grid, the user tag and recent prints arrive asynchronously, so every
 * check polls with app.waitFor. The account, the print-history table and the printer connection
 * outlive a single test. For that reason tearDown closes every screen and ends the connection, and
 * the history test empties its table first.
 */
package com.valvotra.app.label.ui.main.fragment.home

import android.view.View
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.AppDriver.Companion.labelFile
import com.valvotra.app.label.AppDriver.Companion.labelIcon
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.printer.StandInBluetooth
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.flutter.FlutterAiActivity
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.ui.main.fragment.material.TemplateFragment
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.model.FolderInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.StandInPrinter

/** Home as the app starts on it, against the stand-in server: banners, store grid, AI entry, recent prints. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    /**
     * Closes every screen and the printer connection, so the next test starts Home afresh.
     */
    @After
    fun tearDown() {
        AppDriver.closeAll()
        StandInBluetooth.tearDown()
    }

    @Test
    fun bannersAndStoreGridComeFromTheServerAndABannerOpensItsTemplateCategory() {
        val app = AppDriver()
        val home = app.screen<HomeFragment>().binding
        app.waitFor("banners") { home.homeBanner.adapter?.realCount == 2 }
        app.waitFor("store grid") { app.items<BannerData>(home.rlvHeadStore).map { it.name } == listOf("边框", "字体") }

        // realCount and getRealData map pager positions to the banner list, so these checks hold
        // whichever page is showing.
        val pager = home.homeBanner.viewPager2
        // The click below goes to whichever item is current, so the test first waits for this
        // banner to be shown.
        app.waitFor("banner 厨房收纳模板 shown") { (home.homeBanner.adapter.getRealData(pager.currentItem) as BannerData).name == "厨房收纳模板" }
        // ViewPager2 holds its pages in an inner RecyclerView, its first child, so the click goes
        // to the row at currentItem.
        app.clickItem(pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView, pager.currentItem)
        val template = app.screen<TemplateFragment>()
        // The banner tap must land on TemplateFragment with category 1 selected and then list that
        // category's templates.
        app.waitFor("category 厨房收纳 chosen") { template.selectedCategory?.id == 1L }
        app.waitFor("its templates") { app.items<TemplateData>(template.binding.templateList).map { it.name } == listOf("调料瓶标签") }
    }

    @Test
    fun theAiEntryShowsForAnOperatorOnly() {
        var app = AppDriver()
        var home = app.screen<HomeFragment>().binding
        // With no account set, the plain add entry is visible and the AI entry is not.
        assertEquals(View.VISIBLE, home.gHeadAdd.visibility)
        assertNotEquals(View.VISIBLE, home.gHeadAddAi.visibility)
        // All screens are closed so the next AppDriver opens Home again under the new account.
        AppDriver.closeAll()

        account("13800000000") // an operator on the stand-in server
        app = AppDriver()
        home = app.screen<HomeFragment>().binding
        // The tag is set after Home opens, so the AI entry is checked only once UserSession
        // reports the user as gated.
        app.waitFor("user tag") { UserSession.isUserGated() }
        assertEquals(View.VISIBLE, home.gHeadAddAi.visibility)
        assertEquals("贴芯AI，重磅上线", home.etHeadSearch.hint.toString())
        app.click(home.btHeadLabelAi)
        // startedActivity reads the intent the tap fired, which must name FlutterAiActivity.
        assertEquals(FlutterAiActivity::class.java.name, app.startedActivity().component?.className)
    }

    @Test
    fun recentPrintHistoryOpensInTheEditorAndPrints() {
        // The history table is shared process state, so it is emptied first to make home1 the only
        // recent print.
        runBlocking { DatabaseProvider.getPrintHisDao().deleteAll() }
        val json = labelFile(FolderInfo.PRINT_HIS, "home1")
        DatabaseProvider.getPrintHisDao().insert(PrintHistoryRoom(iconPathValue = labelIcon("home1").path, titleValue = "盐",
            timeValue = "${System.currentTimeMillis()}", localIdValue = "home1", labelWidthValue = 40f, labelHeightValue = 12f))
        val app = AppDriver()
        val home = app.screen<HomeFragment>().binding
        app.waitFor("recent print") { app.items<PrintHistoryRoom>(home.rlvHeadPrintHis).map { it.localIdValue } == listOf("home1") }

        app.clickItem(home.rlvHeadPrintHis, 0)
        val editor = app.startedActivity()
        assertEquals(LabelEditActivity::class.java.name, editor.component?.className)
        // The editor intent must carry the path that labelFile returned for home1.
        assertEquals(json.path, editor.getStringExtra("INTENT_LABEL_JSON_PATH"))

        // Connects an AIYIN printer the way the app does, and the returned printer records what it
        // receives.
        val (_, printer) = StandInBluetooth.connect(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        // Targets the print icon inside row 0 instead of the row itself.
        app.clickItem(home.rlvHeadPrintHis, 0, R.id.iv_home_label_print)
        app.click(app.popupView(R.id.bt_printer_pre_sure))
        // Waits for one print job to reach the printer, after which lastImage holds what it was
        // sent.
        app.waitForPrint(printer, 1)
        assertTrue(printer.lastImage != null)
    }
}
