/*
 * Covers the profile and what hangs off it: the profile fields, the avatar, the login records and
 * their export, and cancelling the account. Screens are opened from Me, and results are checked on
 * the server through profile(), which asks LoginRepository for the current profile on each call.
 * openProfile waits until Me shows the signed-in user before tapping the avatar, so the profile
 * screen opens for that user. Picking and cropping the avatar go through Robolectric shadows of
 * the activity and package manager, which return results to the app in place of real gallery and
 * crop apps.
 */
package com.valvotra.app.label.ui.main.me

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.R
import com.valvotra.app.label.StandInServer
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.label.model.respository.LoginRepository
import com.valvotra.app.label.ui.main.fragment.main.MainFragment
import com.valvotra.app.label.ui.main.setting.AccountFragment
import com.valvotra.app.label.ui.main.setting.CancelAccountFragment
import com.valvotra.app.label.ui.main.setting.LoginRecordFragment
import com.valvotra.app.label.ui.main.setting.PrivacyInfoFragment
import com.valvotra.app.label.ui.main.setting.SettingFragment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The profile and what hangs off it (avatar, login records and their export, cancelling the
 * account), through the screens as Me opens them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun closeApp() = AppDriver.closeAll()

    /**
     * Blocks on the request and returns its data, so each check sees the server's latest profile.
     */
    private fun profile(): UserData = runBlocking { LoginRepository().requestProfile().data }

    /** Me, once it shows the signed-in user, then the profile screen its avatar opens. */
    private fun openProfile(app: AppDriver, name: String): UserInfoFragment {
        app.tab(R.id.navigation_me)
        val me = app.screen<MeFragment>().binding
        app.waitFor("Me shows the user") { me.nameText.text == name }
        app.click(me.icon)
        // The return type makes screen find UserInfoFragment.
        return app.screen()
    }

    @Test
    fun nicknameGenderBirthdayAndAreaAreSavedToTheServer() {
        account("13900001011")
        val app = AppDriver()
        val info = openProfile(app, "用户1011").binding
        app.click(info.clUserInfoPrintName)
        // The rename popup sets the nickname, saved when the confirm icon is clicked.
        app.popupView<EditText>(R.id.et_rename_des).setText("小明")
        app.click(app.popupView(R.id.iv_rename_sure))
        app.waitFor("nickname saved") { profile().nickname == "小明" }
        app.click(info.clUserInfoPrintSex)
        app.click(app.popupView(R.id.tv_gender_men))
        app.waitFor("gender saved") { profile().gender == "men" }
        app.click(info.clUserInfoPrintBirthday)
        // The date picker's confirm is found in the activity's views and clicked with its first
        // value.
        app.click(app.activity.findViewById(R.id.iv_time_sure))
        app.waitFor("birthday saved") { profile().birthday.isNotEmpty() }
        // The click is repeated inside the wait until the area picker's confirm button exists.
        app.waitFor("area picker") {
            info.clUserInfoPrintArea.performClick()
            app.activity.findViewById<View>(R.id.iv_time_sure) != null
        }
        app.click(app.activity.findViewById(R.id.iv_time_sure))
        app.waitFor("area saved") { profile().district.isNotEmpty() }
        // Confirming the picker's first values stores a province, a city and a district.
        assertEquals(listOf("北京市", "北京市", "东城区"), profile().run { listOf(province, city, district) })
        assertEquals("北京市-北京市-东城区", info.tvUserInfoArea.text.toString())
        // The gender saved as men is shown as 男.
        assertEquals("男", info.tvUserInfoSex.text.toString())
    }

    @Test
    fun avatarPickedFromTheGalleryAndCroppedIsUploadedAndSaved() {
        account("13900001012")
        val app = AppDriver()
        val crop = ComponentName("crop.app", "crop.app.CropActivity")
        // A crop activity is registered for the crop action on image types, so the app's crop
        // intent has an app to go to.
        shadowOf(app.app.packageManager).addActivityIfNotPresent(crop)
        shadowOf(app.app.packageManager).addIntentFilterForActivity(
            crop, IntentFilter("com.android.camera.action.CROP").apply { addDataType("image/*") }
        )
        val info = openProfile(app, "用户1012").binding
        app.click(info.ivUserInfoIcon)
        app.click(app.popupView(R.id.tv_gender_men)) // 从相册选
        // The picked picture is a copy of a blank PNG from the test data, placed in the cache.
        val picture = File(app.app.cacheDir, "picked.png").apply { File("stubs/server/data/files/blank.png").copyTo(this, true) }
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick request is answered with the picture's file URI.
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        app.idle()
        val cropping = shadowOf(app.activity).nextStartedActivityForResult.intent
        val output = cropping.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The cropped image is written to the output URI the crop intent gave, as a crop app
        // would.
        app.activity.contentResolver.openOutputStream(output)!!.use { it.write(picture.readBytes()) }
        // Once the crop result returns, the app uploads the file; success is shown by the toast
        // and the profile's avatar id.
        shadowOf(app.activity).receiveResult(cropping, Activity.RESULT_OK, Intent())
        app.waitForToast("头像修改成功")
        app.waitFor("avatar saved") { profile().avatarId.isNotEmpty() }
    }

    @Test
    fun loginRecordsAreListedAndExportedThroughTheFileProvider() {
        account("13900001013")
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.settingLayout)
        app.click(app.screen<SettingFragment>().binding.clSettingPrintPrivacy)
        app.click(app.screen<PrivacyInfoFragment>().binding.clPrivacyInfoUserInfo)
        val list = app.screen<UserInfoDetailedListFragment>().binding
        // 1条 is one record: the login made by account.
        app.waitFor("record count") { list.userInfoLoginLabel.text.toString() == "1条" }

        app.click(list.userInfoExportLabel)
        var chooser: Intent? = null
        // The started activity is kept once it appears; it is the share chooser.
        app.waitFor("export shared") { shadowOf(app.activity).nextStartedActivity?.also { chooser = it } != null }
        // The shared file is the stream of the intent inside the chooser.
        val stream = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.valvotra.app.label.FileProvider", stream.authority)
        // The file is found by the URI's last path segment in the app's external documents folder.
        val xlsx = File(app.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), stream.lastPathSegment!!)
        // PK opens every ZIP file, and xlsx files are ZIP files.
        assertEquals("PK", String(xlsx.readBytes(), 0, 2)) // the server's spreadsheet

        app.click(list.userInfoLoginLayout)
        val records = app.screen<LoginRecordFragment>().binding
        // The record list shows the same single login.
        app.waitFor("records listed") { records.recordList.adapter?.itemCount == 1 }
    }

    @Test
    fun accountIsCancelledWithItsSmsCode() {
        val phone = "13900001014"
        account(phone)
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.settingLayout)
        app.click(app.screen<SettingFragment>().binding.clSettingPrintAccount)
        app.click(app.screen<AccountFragment>().binding.cancelPrintLayout)
        val cancel = app.screen<CancelAccountFragment>().binding
        cancel.agreementCheckBox.isChecked = true
        // The cancel button opens the step that asks for the SMS code.
        app.click(cancel.cancelButton)
        app.click(cancel.codeCheckedText)
        app.waitForToast("验证码发送成功")
        cancel.codeEdit.setText(StandInServer.codeFor(phone))
        app.click(cancel.sureButton)
        app.waitForToast("注销成功")
        // Cancelling signs the user out and goes back to the main screen.
        assertFalse(UserSession.isLoggedIn())
        app.screen<MainFragment>()
        // The cancelled phone is then checked on the server through a forget-password code
        // request, whose response code must be 101.
        assertEquals(101, runBlocking { LoginRepository().requestForgetCode(phone).code })
    }
}
