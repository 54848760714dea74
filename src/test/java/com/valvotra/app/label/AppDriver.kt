package com.valvotra.app.label

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mmkv.MMKV
import com.valvotra.app.label.model.respository.LoginRepository
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.encryptRSA
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.StandInPrinter

/**
 * Test glue for the screen tests: boots the real MainActivity (App, Koin, the navigation graph) with
 * the stand-in server, finds the screens the app shows, and runs the main looper in step with real
 * time while the server answers on other threads. Privacy consent is given first unless a test is
 * about it.
 */
class AppDriver(privacyAgreed: Boolean = true) {

    init {
        StandInServer.origin
        freshSettings()
        if (privacyAgreed) {
            UserSession.setPrivacyAgreed(true)
            UserSession.setPrivacyPopup(true)
        }
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { started.add(it); idle() }

    /** The activity now shown: after [recreate], the new one. */
    val activity: MainActivity get() = controller.get()

    val app get() = RuntimeEnvironment.getApplication()

    /** Opens a destination by the graph's action, as the app's own navigateById does. */
    fun open(actionId: Int) {
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).navController.navigate(actionId)
        idle()
    }

    /** Recreates the activity as a rotation does: a new one, restored from the old one's saved state. */
    fun recreate() {
        controller.recreate()
        idle()
    }

    fun tab(itemId: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = itemId
        idle()
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** The resumed screen (a navigation destination or a tab page) of type [F], once it shows. */
    inline fun <reified F : Fragment> screen(): F {
        var found: F? = null
        waitFor("screen ${F::class.simpleName}") {
            found = fragments(activity.supportFragmentManager).filterIsInstance<F>().lastOrNull { it.isResumed && it.view != null }
            found != null
        }
        return found!!
    }

    fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** A view of a shown popup window (the newest that has it), once it is there. */
    fun <V : View> popupView(id: Int): V {
        var view: V? = null
        waitFor("popup view ${app.resources.getResourceEntryName(id)}") {
            @Suppress("UNCHECKED_CAST")
            view = windows().asReversed().firstNotNullOfOrNull { find(it, id) } as V?
            view != null
        }
        return view!!
    }

    /** Searches the whole tree: findViewById stops at the popups' own root namespaces. */
    private fun find(view: View, id: Int): View? = if (view.id == id) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), id) } }

    /** The root views of every window now shown (the activity's and its popups'). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    /** The items a BRVAH list shows (less its load-more footer). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> items(list: RecyclerView): List<T> {
        val adapter = list.adapter.let { (it as? ConcatAdapter)?.adapters?.first() ?: it }
        return (adapter as BaseQuickAdapter<T, *>).items
    }

    /** Taps row [position] of [list], or its child view [childId], once the row is laid out. */
    fun clickItem(list: RecyclerView, position: Int, childId: Int? = null) {
        list.scrollToPosition(position)
        var row: View? = null
        waitFor("row $position") { row = list.findViewHolderForAdapterPosition(position)?.itemView; row != null }
        click(if (childId == null) row!! else row!!.findViewById(childId))
    }

    /** The activity the app asked to start next, once it has. */
    fun startedActivity(): Intent {
        var intent: Intent? = null
        waitFor("an activity started") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Waits until the stand-in [printer] has printed [labels] labels and the app's print jobs have ended. */
    fun waitForPrint(printer: StandInPrinter, labels: Int) = waitFor("$labels printed", 40) {
        printer.printedLabels == labels &&
            WorkManager.getInstance(app).getWorkInfosByTag(BasePrintWorker.WORK_NAME).get().all { it.state.isFinished }
    }

    fun waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.showedToast(text) }

    /** Runs the main looper, its clock kept in step with real time, until [done] holds. */
    fun waitFor(what: String, seconds: Long = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "gave up waiting: $what" }
            step()
        }
    }

    fun idle() = repeat(10) { step() }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    companion object {
        private val started = mutableListOf<ActivityController<MainActivity>>()

        /** Ends the activities a test started, so their popups don't outlive it (call it @After). */
        fun closeAll() {
            started.forEach { runCatching { it.pause().stop().destroy() } }
            started.clear()
        }

        /**
         * Points the settings store at this test's app folder. androidx.startup initializes MMKV only
         * in the JVM's first test (its AppInitializer outlives each test's app), so without this every
         * later test would read and write the first test's settings.
         */
        fun freshSettings() {
            MMKV.initialize(RuntimeEnvironment.getApplication())
        }

        /**
         * An account on the stand-in server for [phone] (with [password] set when given), signed in on
         * this device as the app's login leaves it: the test's starting point, not its subject.
         */
        fun account(phone: String, password: String? = null) = runBlocking {
            StandInServer.origin
            freshSettings()
            val repository = LoginRepository()
            repository.requestLoginCode(mapOf("mobile" to phone))
            val token = repository.requestLogin(mapOf("login_id" to phone, "sms_code" to StandInServer.codeFor(phone))).data
            UserSession.saveTokenData(token)
            UserSession.setLoginPhone(phone)
            if (password != null) {
                repository.requestPasswordInit(mapOf("password" to encryptRSA(repository.requestPreLogin().data.public_key, password)))
                UserSession.setLoginNewUser(false)
            }
        }

        /** A label saved as the editor leaves it: a seed template's JSON under [folder]'s cache path for [id]. */
        fun labelFile(folder: FolderInfo, id: String): File =
            File(RuntimeEnvironment.getApplication().cacheDir, "${folder.folderName}/${folder.prefix}$id${folder.suffix}").apply {
                parentFile!!.mkdirs()
                writeText(File("stubs/server/data/files/tpl-101.json").readText())
            }

        /** A label's picture in the app's cache. */
        fun labelIcon(name: String): File =
            File(RuntimeEnvironment.getApplication().cacheDir, "$name.png").apply { File("stubs/server/data/files/blank.png").copyTo(this, true) }

        /** Whether the server signs [phone] in with [password]. */
        fun passwordWorks(phone: String, password: String): Boolean = runBlocking {
            val repository = LoginRepository()
            val key = repository.requestPreLogin().data.public_key
            repository.requestLogin(mapOf("login_id" to phone, "password" to encryptRSA(key, password))).code == 0
        }
    }
}
