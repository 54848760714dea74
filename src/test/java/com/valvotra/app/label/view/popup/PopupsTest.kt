/*
 * Robolectric tests that open each popup from the screen that shows it and check what the popup
 * changes: stored consent, server-side favourites, category order and label names, the app's
 * settings page, and values set on a StandInPrinter. Server state is read back by calling the
 * repositories directly inside runBlocking, polled with waitFor until it matches. Tests that share
 * the server sign in with their own account number first, so one test's data does not show up in
 * another's assertions. Printer tests connect through StandInBluetooth before the app starts, and
 * the teardown closes both the app and that connection.
 */
package com.valvotra.app.label.view.popup

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.LoginRepository
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.label.printer.StandInBluetooth
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.ui.main.fragment.device.DeviceInfoFragment
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.ui.main.fragment.material.MaterialLibFragment
import com.valvotra.app.label.ui.main.fragment.material.TemplateFragment
import com.valvotra.app.label.ui.main.fragment.record.CommonLabelFragment
import com.valvotra.app.label.ui.main.me.MeFragment
import com.valvotra.app.label.ui.main.me.UserInfoFragment
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.utils.MmkvUtils
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import standin.StandInPrinter

/**
 * The popups that do a job of their own, each through the screen that opens it, against the
 * stand-in server. (The user rename popup is driven by ProfileTest's nickname edit.)
 */
@RunWith(RobolectricTestRunner::class)
class PopupsTest {

    @After
    fun closeApp() {
        // Both are torn down after every test, so a printer connected in one test is not still
        // connected when the next starts.
        AppDriver.closeAll()
        StandInBluetooth.tearDown()
    }

    @Test
    fun privacyAgreementOnFirstRunIsAgreed() {
        // AppDriver starts without recorded consent, so the privacy popup is up at launch and its
        // button can be found directly.
        val app = AppDriver(privacyAgreed = false)
        app.click(app.popupView(R.id.bt_privacy_agreement_sure))
        app.waitFor("consent stored") { UserSession.isPrivacyAgreed() }
    }

    @Test
    fun privacyAgreementRefusedIsAskedAgainAndAgreed() {
        val app = AppDriver(privacyAgreed = false)
        // Refusing does not close the question: a second popup asks again, and agreeing there
        // stores consent and also marks the popup as shown.
        app.click(app.popupView(R.id.bt_privacy_agreement_cancel))
        app.click(app.popupView(R.id.bt_privacy_again_sure))
        app.waitFor("consent stored") { UserSession.isPrivacyAgreed() }
        assertTrue(UserSession.isPrivacyPopupShown())
    }

    /** The template library, once it lists the templates of its first category. */
    private fun templates(app: AppDriver): TemplateFragment {
        app.tab(R.id.navigation_material_lib)
        // The tab at index 1, the second one, is selected to bring up TemplateFragment.
        app.screen<MaterialLibFragment>().binding.tabLayout.getTabAt(1)!!.select()
        val library = app.screen<TemplateFragment>()
        // A missing adapter counts as zero items, and more than one template is required before
        // the library counts as loaded.
        app.waitFor("templates listed") { (library.binding.templateList.adapter?.itemCount ?: 0) > 1 }
        return library
    }

    @Test
    fun templatePrintPopupFavouritesTheTemplateAndOpensItInTheEditor() {
        // Each test signs in with its own number, so favourites, categories and labels it saves
        // stay apart from other tests' data on the shared server.
        account("13900001021")
        val app = AppDriver()
        val library = templates(app).binding
        // A seed category: 全部 also lists the templates other tests add to the shared server.
        app.clickItem(library.tabList, app.items<MaterialTabData>(library.tabList).indexOfFirst { it.category_name == "厨房收纳" })
        // Exactly one template, with this name, must be listed for the chosen category before its
        // first row is clicked.
        app.waitFor("its template") { app.items<TemplateData>(library.templateList).map { it.name } == listOf("调料瓶标签") }
        app.clickItem(library.templateList, 0)
        // The title is read before the favourite box is ticked and is then the key for finding the
        // template in the favourites list.
        val title = app.popupView<TextView>(R.id.tv_template_print_title).text.toString()
        app.click(app.popupView(R.id.cb_template_print_collect))
        app.waitFor("favourite saved") {
            // The favourites are fetched straight from the repository, first page of up to 20; a
            // null data or list counts as not yet saved.
            runBlocking { MaterialLibRepository().getTemplateCollectList(mapOf("offset" to 0, "limit" to 20)) }
                .data?.list?.any { it.name == title } == true
        }
        app.click(app.popupView(R.id.bt_template_print_edit))
        var editor: android.content.Intent? = null
        // Robolectric removes each intent it hands out from nextStartedActivity, so the first
        // non-null one is kept in editor instead of being asked for again.
        app.waitFor("editor opened") { shadowOf(app.activity).nextStartedActivity?.also { editor = it } != null }
        assertEquals(LabelEditActivity::class.java.name, editor!!.component!!.className)
        // The editor is given a path to the label JSON rather than the JSON itself, and that file
        // must already hold data.
        assertTrue(File(editor!!.getStringExtra("INTENT_LABEL_JSON_PATH")!!).length() > 0)
    }

    @Test
    fun categoryOrderSetInThePopupIsSavedForTheUser() {
        account("13900001022")
        MmkvUtils.defaultStore.encode("KV_GUIDE_TEMPLATE", true)
        val app = AppDriver()
        val library = templates(app)
        app.click(library.binding.categoryButton)
        val edit = app.popupView<View>(R.id.bt_category_household)
        app.click(edit)
        (app.popupView<RecyclerView>(R.id.rlv_category_household).adapter as BaseQuickAdapter<*, *>).swap(0, 1) // a drag
        // The same button is clicked before and after the adapter swap: the first click starts
        // editing, the second leads to the save awaited below.
        app.click(edit)
        app.waitFor("order saved") {
            // Swapping positions 0 and 1 turns the category order 1, 2 into 2, 1, which is the id
            // list the server must then return for this user.
            runBlocking { MaterialLibRepository().requestTemplateCategoryData() }.data?.list?.map { it.id } == listOf(2L, 1L)
        }
    }

    @Test
    fun commonLabelRenamedInThePopupIsRenamedOnTheServer() {
        account("13900001023")
        val labels = MaterialLibRepository()
        runBlocking {
            // The cover image is uploaded first, from a path relative to the working directory,
            // and its file_id becomes the new label's cover_image_id.
            val cover = LoginRepository().uploadFile("image", File("stubs/server/data/files/blank.png").path).data.file_id
            labels.addCollectTemplate(mapOf("name" to "旧名", "cover_image_id" to cover, "paper_type" to "gap"))
        }
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.commonLabelLayout)
        val list = app.screen<CommonLabelFragment>().binding.rlvPrintHis
        // The row is only clicked once its view holder exists, that is, once the list has loaded
        // and bound the label.
        app.waitFor("label listed") { list.findViewHolderForAdapterPosition(0) != null }
        app.click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_print_his_edit))
        app.popupView<EditText>(R.id.et_rename_des).setText("新名")
        app.click(app.popupView(R.id.iv_rename_sure))
        app.waitFor("renamed on the server") {
            // The list must be exactly one name, the new one, so the label was renamed rather than
            // a second label added.
            runBlocking { labels.getCommonLabelList(mapOf("offset" to 0, "limit" to 10)) }.data.list.map { it.name } == listOf("新名")
        }
    }

    @Test
    fun refusedCameraPermissionLeadsToTheAppSettings() {
        account("13900001024")
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        val me = app.screen<MeFragment>().binding
        // Waiting for this account's nickname makes sure the profile has loaded before the user
        // info screen is opened.
        app.waitFor("profile loaded") { me.nameText.text == "用户1024" }
        app.click(me.icon)
        app.click(app.screen<UserInfoFragment>().binding.ivUserInfoIcon)
        app.click(app.popupView(R.id.tv_gender_women)) // 拍照
        val asked = shadowOf(app.activity).lastRequestedPermission
        // Every permission the activity asked for is answered as denied, one result per requested
        // permission, through the same request code.
        app.activity.onRequestPermissionsResult(
            asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        // Idling lets the denial be handled so the popup that leads to the settings page is up.
        app.idle()
        assertEquals("开启相机权限", app.popupView<TextView>(R.id.tv_permission_jump_title).text.toString())
        app.click(app.popupView(R.id.bt_permission_jump_sure))
        val settings = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent must target this app's own details page, as a package: URI.
        assertEquals("package:${app.app.packageName}", settings.dataString)
    }

    /** A stand-in printer connected before the app starts, with its serial number and version read. */
    /** The editor as Home's create-label opens it, for a new 40 x 30 gap label. */
    private fun openNewLabelEditor() = Robolectric.buildActivity(
        LabelEditActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LabelEditActivity::class.java)
            .putExtra("INTENT_LABEL_TYPE", "NEW_INTERVAL").putExtra("INTENT_LABEL_JSON_WIDTH", 40f).putExtra("INTENT_LABEL_JSON_HEIGHT", 30f)
    ).setup()

    /**
     * Connects a StandInPrinter of the given family and name, waits until both serial number and
     * firmware version have been read, and returns the StandInPrinter so tests can read what the
     * app sent to it.
     */
    private fun printer(family: StandInPrinter.Family, name: String): StandInPrinter {
        val (printer, standIn) = StandInBluetooth.connect(family, name)
        StandInBluetooth.waitFor("device info read") { printer.status.sn.isNotEmpty() && printer.status.printerVersion.isNotEmpty() }
        return standIn
    }

    @Test
    fun standbyTimeAndDensityAreSetFromTheDeviceScreen() {
        val standIn = printer(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        val app = AppDriver()
        app.open(R.id.action_global_deviceInfoFragment)
        val device = app.screen<DeviceInfoFragment>().binding
        // The shown value must match the printer's current standby minutes with the minutes unit
        // appended.
        app.waitFor("standby time shown") { device.tvDevShutdownTimeDes.text.toString() == "${standIn.standbyMinutes}分钟" }
        app.click(device.tvDevShutdownTimeDes)
        app.click(app.popupView(R.id.rb_stand_time_60))
        app.click(app.popupView(R.id.iv_stand_time_sure))
        // The new value is checked on the StandInPrinter itself, so it has to have reached the
        // printer, not only the screen.
        app.waitFor("standby time set on the printer") { standIn.standbyMinutes == 60 }

        app.click(device.tvDevDensityDes)
        app.click(app.popupView(R.id.cb_device_density_high))
        app.click(app.popupView(R.id.iv_device_density_sure))
        assertEquals("高", device.tvDevDensityDes.text.toString())
        // Choosing high density shows it on the device screen and also stores density level 2.
        assertEquals(2, PrinterDensity.Instance.loadDeviceDensity())
    }

    @Test
    fun firmwareOfferedByTheServerIsInstalledFromTheUpdatePopup() {
        printer(StandInPrinter.Family.TIANMEIYI, "Q1A-1234")
        val app = AppDriver()
        app.open(R.id.action_global_deviceInfoFragment)
        val device = app.screen<DeviceInfoFragment>().binding
        // The update row only becomes visible once the server has offered newer firmware for this
        // printer.
        app.waitFor("update offered") { device.tvDevFirmwareDesUpdate.visibility == View.VISIBLE }
        app.click(device.tvDevFirmwareDesUpdate)
        val install = app.popupView<TextView>(R.id.bt_update_edit)
        assertEquals("下载并安装", install.text.toString())
        app.click(install)
        val result = app.popupView<TextView>(R.id.tv_update_set_success)
        // Installing takes longer than other waits, so this one is given a larger limit of 60.
        app.waitFor("firmware installed", 60) { result.text.toString() == "固件安装成功" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun printCountChosenInTheEditorsPopupIsPrinted() {
        val standIn = printer(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        // The editor is built by Robolectric before AppDriver starts, and the idle lets both
        // settle before the print tab is clicked.
        val editor = openNewLabelEditor()
        val app = AppDriver()
        app.idle()
        app.click(editor.get().binding.btTabPrint)
        app.click(app.popupView(R.id.ib_printer_size_add))
        app.click(app.popupView(R.id.ib_printer_size_add))
        // The count starts at 1, so two add clicks bring it to 3.
        assertEquals("3", app.popupView<EditText>(R.id.et_printer_size_des).text.toString())
        app.click(app.popupView(R.id.bt_printer_pre_sure))
        // The StandInPrinter counts the labels it actually received, so three copies must have
        // been sent, not only chosen.
        app.waitFor("three copies printed", 60) { standIn.printedLabels == 3 }
        // The editor built here is taken through pause, stop and destroy before the test ends.
        editor.pause().stop().destroy()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun printCountTooLongForAnIntIsClampedToTheMaximum() {
        printer(StandInPrinter.Family.AIYIN, "NS-Q2-1235")
        val editor = openNewLabelEditor()
        val app = AppDriver()
        app.idle()
        app.click(editor.get().binding.btTabPrint)
        val count = app.popupView<EditText>(R.id.et_printer_size_des)
        count.setText("12345678901")
        // 12345678901 is larger than Int.MAX_VALUE (2147483647), and the field replaces it with
        // 50, the highest count it accepts.
        assertEquals("50", count.text.toString())
        editor.pause().stop().destroy()
    }
}
