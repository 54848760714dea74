package com.valvotra.app.label

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvotra.app.label.ui.main.CustomErrorActivity
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.utils.SignCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

        nav.selectedItemId = R.id.navigation_material_lib
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        nav.selectedItemId = R.id.navigation_me
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        nav.selectedItemId = R.id.navigation_home
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        controller.pause().stop().destroy()
    }

    @Test
    fun rebuiltAppFailsTheSignatureCheckAndShowsTheUnauthorizedPopup() {
        StandInServer.origin
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SignCheck(activity, "E7:08:9E:E3:51:AD:CB:FD:8A:7F:7A:92:6E:4F:E7:A6:60:6E:EC:26").check())
        assertNotNull(shadowOf(activity.application).latestPopupWindow)
        controller.pause().stop().destroy()
    }

    @Test
    fun crashScreenOffersRestart() {
        val config = CustomActivityOnCrash.getConfig()
        assertEquals(CustomErrorActivity::class.java, config.errorActivityClass)
        assertEquals(MainActivity::class.java, config.restartActivityClass)
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomErrorActivity::class.java)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: boom")
        val activity = Robolectric.buildActivity(CustomErrorActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bt_custom_error_sure).visibility)
    }
}
