/*
 * Robolectric tests that drive the app through AppDriver from the Me tab into Settings and About,
 * then check the cache files, KvSettings flags and views those screens change. The settings helper
 * walks from Me through the settings row on every call, so a test can reopen Settings after a back
 * press and read freshly bound views. Each test builds its own AppDriver, and closeAll after every
 * test shuts it down so no screen carries into the next.
 */
package com.valvotra.app.label.ui.main.setting

import android.view.View
import app.config.KvSettings
import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.me.AboutUsFragment
import com.valvotra.app.label.ui.main.me.LoginFragment
import com.valvotra.app.label.ui.main.me.MeFragment
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings and About, as Me opens them: cache size and clean, the crash-log switch, the sandbox switch. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun closeApp() = AppDriver.closeAll()

    private fun settings(app: AppDriver): SettingFragment {
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.settingLayout)
        return app.screen()
    }

    @Test
    fun cacheSizeIsShownAndMaterialThenAllCacheIsCleaned() {
        val app = AppDriver()
        // 2 shl 20 is 2,097,152 bytes (2 MiB), so with the 1 KiB file below the total is above one
        // megabyte and the size label can end in MB; the file sits under the template folder so
        // that the material clean takes it.
        val material = File(app.app.cacheDir, "${FolderInfo.TEMPLATE.folderName}/t_1.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2 shl 20)) }
        val other = File(app.app.cacheDir, "other.bin").apply { writeBytes(ByteArray(1024)) }
        val setting = settings(app).binding
        // The size is polled rather than read once, and only its unit is checked, since the exact
        // figure also counts whatever else the cache holds.
        app.waitFor("cache size") { setting.tvSettingCache.text.endsWith("MB") }

        app.click(setting.clSettingPrintCache)
        val cache = app.screen<CacheCleanFragment>().binding
        app.click(cache.btCacheMaterial)
        app.waitForToast("已清理素材缓存")
        // The material clean must remove the template file yet leave other.bin, which only the
        // full clean below removes.
        assertFalse(material.exists())
        assertTrue(other.exists())
        app.click(cache.btCacheAll)
        app.waitForToast("已清理全部缓存")
        assertFalse(other.exists())
    }

    @Test
    fun crashLogSwitchIsKept() {
        val app = AppDriver()
        val switch = settings(app).binding.switchSettingCrash
        val before = KvSettings.isPrintCrashEnabled
        assertEquals(before, switch.isChecked)
        switch.isPressed = true
        app.click(switch)
        assertEquals(!before, KvSettings.isPrintCrashEnabled)
        // Going back and reopening Settings builds the switch again, so its checked state has to
        // come from the stored KvSettings value rather than from the old view.
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(!before, settings(app).binding.switchSettingCrash.isChecked)
    }

    @Test
    fun aboutsHiddenSandboxSwitchAnswersOperatorsOnly() {
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.aboutLayout)
        val about = app.screen<AboutUsFragment>().binding
        // The version label joins a Chinese prefix with the app version, here V1.4.2.
        assertEquals("版本号：V1.4.2", about.versionText.text.toString())
        repeat(12) { about.toolbarTitle.performClick() }
        app.idle()
        // With no operator account signed in, twelve title taps leave the sandbox off; the same
        // taps after signing in an operator turn it on.
        assertFalse(KvSettings.isSandboxEnabled)

        account("13800000000") // an operator on the stand-in server
        repeat(12) { about.toolbarTitle.performClick() }
        app.idle()
        assertTrue(KvSettings.isSandboxEnabled)
        assertEquals(View.VISIBLE, about.netText.visibility)
        // Turning the sandbox on ends the session, so the user is logged out and the login screen
        // is expected next.
        assertFalse(UserSession.isLoggedIn())
        app.screen<LoginFragment>()
    }
}
