package com.valvotra.app.label

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): boots the real App and MainActivity on Robolectric with the
 * stand-in server running, opens the screen named by -Dlabel.start (home, material, me, or a
 * navigation destination such as login, setting, search, or editor: the label editor as Home's
 * create-label opens it), lets it settle, writes a screenshot to
 * target/screens/<name>.png and prints the visible view tree.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartScreen {

    /** The activities this run started, ended after the tree is printed so no window outlives the test. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun start() {
        println("stand-in server: ${StandInServer.origin}")
        val target = System.getProperty("label.start", "home")
        val activity = if (target == "editor") openEditor() else Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        settle()
        if (target != "editor") open(activity, target)
        settle()
        val root = activity.window.decorView
        val file = File("target/screens/$target.png").apply { parentFile.mkdirs() }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        printTree(root, 0)
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        AppDriver.closeAll()
    }

    private fun open(activity: Activity, target: String) {
        val tabs = mapOf("home" to R.id.navigation_home, "material" to R.id.navigation_material_lib, "me" to R.id.navigation_me)
        val tab = tabs[target]
        if (tab != null) {
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
            return
        }
        val id = activity.resources.getIdentifier("action_global_${target}Fragment", "id", activity.packageName)
        require(id != 0) { "unknown screen: $target" }
        val host = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        host.navController.navigate(id)
    }

    /** Home's create-label with the size its popup offers first: the editor the app starts from it. */
    private fun openEditor(): Activity {
        val app = AppDriver()
        app.click(app.activity.findViewById(R.id.bt_head_label_add))
        app.click(app.popupView(R.id.bt_printer_pre_sure))
        return Robolectric.buildActivity(LabelEditActivity::class.java, app.startedActivity()).setup().also { opened.add(it) }.get()
    }

    /** Runs the main looper until the screen has had time to load its data from the server. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun printTree(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text +
                " [${view.left},${view.top}-${view.right},${view.bottom}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), depth + 1)
    }
}
