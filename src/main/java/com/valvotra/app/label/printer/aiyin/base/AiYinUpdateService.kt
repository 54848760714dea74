/*
 * Updates AiYin printer firmware. doUpdate tells the shared port the printer model, reads the
 * firmware file as bytes and hands them to the port along with a Handler on a dedicated thread.
 * The port's messages drive UpdateMessageHandler, which posts start, progress, failure and success
 * events and completes a deferred that doUpdate suspends on. The deferred is replaced for each
 * update, and the handler thread is quit however doUpdate ends.
 */
package com.valvotra.app.label.printer.aiyin.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.BaseUpdateService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getInstanceLazy

class AiYinUpdateService : BaseUpdateService() {

    /**
     * Holds the result of the running update. Each handler keeps the instance that existed when it
     * was built.
     */
    private var taskCompletion = CompletableDeferred<Boolean>() // 控制任务完成

    override suspend fun doUpdate(
        printer: PrinterDevice,
        firmwareVersion: String,
        filePath: String
    ): Boolean {
        // Declared outside the try so that the finally block can stop the thread even when await
        // throws.
        var updateThread: HandlerThread? = null
        return try {
            Timber.a("firmwareUpdateAsync:$printer, $filePath")
            val printerPort = PrinterPortManager.getInstanceLazy().aiYinPort ?: return false
            Timber.a("firmwareUpdateAsync:" + printerPort.isConnected())
            // A missing or disconnected port returns false before any file is read.
            if (!printerPort.isConnected()) return false
            val name = printer.printerType.simpleName
            Timber.a("name:$name")
            printerPort.setPrinterModel(name)
            // Waits 300 ms after setting the model before the file is read and sent.
            delay(300)
            // A new deferred is needed because one completed by an earlier run would make await
            // return the old result at once.
            taskCompletion = CompletableDeferred()
            // A successful read runs the first lambda. The second lambda completes the deferred
            // with false, so await returns false.
            JsonFileManager.readFileAsByteArray(filePath, { byteData ->
                val handlerThread = HandlerThread("FirmwareUpdateThread")
                handlerThread.start()
                updateThread = handlerThread
                val handler: Handler =
                    UpdateMessageHandler(handlerThread.getLooper(), taskCompletion)
                Timber.a("开始升级，updatePrinter:$printer, $filePath")
                // From here on, only messages 242 and 244 complete the deferred. If neither
                // arrives, doUpdate stays suspended.
                printerPort.updateFirmware(byteData, handler)
            }, {
                taskCompletion.complete(false)
            })
            // Suspends until the read-failure callback or the handler sets a result. For example,
            // a 244 message makes this return true.
            taskCompletion.await()
        } catch (e: Exception) {
            false
        } finally {
            // quitSafely handles messages that are already due and then stops the looper.
            // updateThread is still null if the read never reached the success lambda.
            updateThread?.quitSafely()
        }
    }

    /**
     * Runs on the update thread's looper and turns the port's message codes into bus events. It
     * completes the deferred it was given, not the service's field.
     */
    class UpdateMessageHandler(
        looper: Looper,
        private val taskCompletion: CompletableDeferred<Boolean>
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Any code other than 241 to 244 is ignored.
            when (msg.what) {
                // 升级进度
                241 -> {
                    // The progress arrives as an Int in msg.obj and is sent as text, so 57 becomes
                    // "57".
                    val percentage = msg.obj as Int
                    Timber.a("打印机升级进度:$percentage")
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                            LabelEvent.FirmwareUpdateStatus(
                                FirmwareUpdateState.UPDATING,
                                percentage.toString()
                            ),
                            0L
                        )
                }

                // 升级失败
                242 -> {
                    Timber.a("打印机升级失败")
                    // complete has no effect once the deferred is done, so whichever of 242 or 244
                    // arrives first sets the result.
                    taskCompletion.complete(false)
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                            LabelEvent.FirmwareUpdateStatus(
                                FirmwareUpdateState.FAIL,
                                "打印机升级失败"
                            ),
                            0L
                        )
                }

                // 开始升级
                243 -> {
                    Timber.a("开始升级打印机")
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                            LabelEvent.FirmwareUpdateStatus(
                                FirmwareUpdateState.START,
                                "开始升级"
                            ),
                            0L
                        )
                }

                // 升级完成
                244 -> {
                    Timber.a("打印机升级完成")
                    // The deferred completes before the success event is posted, so doUpdate may
                    // resume before observers see SUCCEED.
                    taskCompletion.complete(true)
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                            LabelEvent.FirmwareUpdateStatus(
                                FirmwareUpdateState.SUCCEED,
                                "打印机升级完成"
                            ),
                            0L
                        )
                }
            }
        }
    }
}
