/*
 * Drives MainActivity under Robolectric through three paths: bottom navigation moving the
 * ViewPager2, the signature check failing and leaving a popup window, and the crash handler
 * opening CustomErrorActivity whose button restarts MainActivity. Each test reads
 * StandInServer.origin first, so the backend is running and its address is set before the activity
 * loads anything. Every step is followed by idling the main looper, so posted work has run before
 * assertions.
 */
package com.valvotra.app.label

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvotra.app.label.ui.main.CustomErrorActivity
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.utils.SignCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun bottomTabsSwitchThePages() {
        StandInServer.origin
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = activity.findViewById<ViewPager2>(R.id.main_view_pager)

        // Tabs map to pages in order: material is page 1, me page 2 and home page 0. Home is
        // checked last, so the pager is shown moving back as well as forward.
        nav.selectedItemId = R.id.navigation_material_lib
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        nav.selectedItemId = R.id.navigation_me
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        nav.selectedItemId = R.id.navigation_home
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        // Ending the activity's lifecycle keeps its window and observers from carrying into later
        // tests.
        controller.pause().stop().destroy()
    }

    @Test
    fun rebuiltAppFailsTheSignatureCheckAndShowsTheUnauthorizedPopup() {
        StandInServer.origin
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // check() must return false for this fingerprint, and afterwards the shadow application
        // must have recorded a popup window shown by the app.
        assertFalse(SignCheck(activity, "E7:08:9E:E3:51:AD:CB:FD:8A:7F:7A:92:6E:4F:E7:A6:60:6E:EC:26").check())
        assertNotNull(shadowOf(activity.application).latestPopupWindow)
        controller.pause().stop().destroy()
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun crashShowsTheErrorScreenWhoseButtonRestartsMain() {
        StandInServer.origin
        // A new process holds none of the app's crash handlers; the JVM keeps those an earlier test's
        // app set, so they go before this test's app is made (lazily, below).
        Thread.setDefaultUncaughtExceptionHandler(null)
        // With LazyApplication the application is only created by this call, after the handler was
        // cleared, so the crash handlers in place are the ones this app installs.
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // CustomActivityOnCrash ends the process (System.exit) after each step; the test's JVM stays.
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check passes, so installing the manager blocks nothing but
            // exit.
            override fun checkPermission(perm: Permission) {}
            // Turning each exit into a SecurityException lets every crash step be caught by
            // assertThrows and followed by more assertions.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            assertThrows(SecurityException::class.java) {
                // Calling the default handler directly acts as an uncaught crash on the current
                // thread: it starts the error screen and then tries to exit.
                Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
            }
            // The error screen is built from the exact intent the handler started, read back from
            // the shadow application.
            val shown = shadowOf(app).nextStartedActivity
            assertEquals(CustomErrorActivity::class.java.name, shown.component?.className)
            val screen = Robolectric.buildActivity(CustomErrorActivity::class.java, shown).setup().get()
            assertThrows(SecurityException::class.java) {
                // Clicking the confirm button starts MainActivity and then exits again, hence the
                // second expected SecurityException.
                screen.findViewById<View>(R.id.bt_custom_error_sure).performClick()
            }
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        } finally {
            // The finally block resets the security manager even when an assertion fails, so later
            // tests can exit normally.
            System.setSecurityManager(null)
        }
    }
}
