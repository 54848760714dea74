package com.valvotra.app.label.ui.flutter

import android.os.Looper
import app.config.KvSettings
import com.quick.qt.analytics.QtTrackAgent
import com.valvotra.app.label.StandInServer
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.model.FolderInfo
import flutter.FlutterEngineHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The AI screen opens on the cached engine and answers the Dart side's calls on its channel with
 * the app's own data: the printer size from the settings, the newest cover of a conversation, and
 * an analytics event recorded through QtEventUtils.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterAiActivityTest {

    private fun call(method: String, arguments: Any? = null, settle: () -> Unit = {}): Any? {
        var answer: Any? = "no answer"
        FlutterEngineHolder.engine!!.dartExecutor.dispatchFromDart(
            "com.valvotra.app.label/native", MethodCall(method, arguments), object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
                override fun notImplemented() { answer = "notImplemented" }
            })
        settle()
        return answer
    }

    @Test
    fun answersMethodCallsWithTheAppsData() {
        val activity = Robolectric.buildActivity(FlutterAiActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        KvSettings.isPrinterBusiness = true
        assertEquals("two_inch", call("methodGetPrinterSize"))

        val dir = File(activity.cacheDir, "${FolderInfo.TEMPLATE_FLUTTER.folderName}/c1").apply { mkdirs() }
        File(dir, "old.png").apply { writeText("a"); setLastModified(1_000_000L) }
        val newest = File(dir, "new.png").apply { writeText("b"); setLastModified(2_000_000L) }
        assertEquals(newest.absolutePath, call("methodGetConversationLastCover", mapOf("conversationId" to "c1")))

        QtTrackAgent.events.clear()
        assertEquals("success", call("methodQtEvent", mapOf("qtEventName" to "ai_send", "qtEventMap" to mapOf("words" to 3))))
        assertEquals("ai_send", QtTrackAgent.events.single().id)
        assertEquals(mapOf("words" to 3), QtTrackAgent.events.single().properties)

        assertEquals("notImplemented", call("methodNoSuchThing"))
    }

    /** A login call from a user who is already logged in is answered at once, not on a later resume. */
    @Test
    fun loginCallOfALoggedInUserIsAnsweredAtOnce() {
        val screen = Robolectric.buildActivity(FlutterAiActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        MmkvUtils.defaultStore.encode("KV_LOGIN_STATUS", true)
        val answer = call("methodLogin")
        MmkvUtils.defaultStore.encode("KV_LOGIN_STATUS", false)
        screen.pause().stop().destroy()
        assertEquals("loginSuccess", answer)
    }

    /** The preview draws the template on a canvas of its own, in a process that opened no editor. */
    @Test
    fun previewOfTheServersTemplateIsAnswered() {
        StandInServer.origin
        Robolectric.buildActivity(FlutterAiActivity::class.java).setup()
        val answer = call("methodTemplateConvert", mapOf("templateId" to "101", "conversationId" to "c2", "messageId" to "m2",
            "templateConvertActionType" to "templateConvertActionTypeIsPreview")) {
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        }
        assertTrue("preview: $answer", answer.toString().startsWith("101-@-"))
    }
}
