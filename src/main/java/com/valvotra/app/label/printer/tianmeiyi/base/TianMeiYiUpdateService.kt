/*
 * Runs a firmware update over the VsonPtBlue link as a chain of callbacks and turns its outcome
 * into one Boolean for a suspending caller. doUpdate first asks the printer whether it can start.
 * On IO it then reads the file, splits it by VsonPtConfig.packetSize, announces the byte and
 * packet counts, and sends the packets once the printer accepts. Each callback either completes a
 * shared CompletableDeferred or leaves it for a later one, and each stage is announced through
 * FirmwareUpdateStatus events on the application-scoped EventBusCore.
 */
package com.valvotra.app.label.printer.tianmeiyi.base

import callback.AvatarFileState
import callback.DecorationElement
import callback.PrintCallback
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.base.BaseUpdateService
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.pritarel.ptlib.printer.VsonPtBlue
import com.pritarel.ptlib.printer.VsonPtConfig
import app.label.event.LabelEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import print.util.PrintDataUtils
import kotlin.coroutines.CoroutineContext

class TianMeiYiUpdateService : BaseUpdateService(),CoroutineScope {
    /**
     * This is a getter, so the context is built on each access. job is initialized by the time
     * anything is launched, even though it is declared below.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * SupervisorJob keeps a failing child from cancelling the scope, so one failed IO launch does
     * not stop later launches.
     */
    private val job = SupervisorJob()

    /**
     * Suspends until a printer callback completes taskCompletion. The result is true only after
     * onComplete. Rejection, a file read failure, a printer without OTA support, a bad start state,
     * or an exception escaping the setup all give false.
     */
    override suspend fun doUpdate(printer: PrinterDevice, firmwareVersion: String, filePath: String): Boolean {
        // The try covers only the synchronous setup and the await. Exceptions thrown inside the
        // launched IO coroutine are caught there, not here.
        try {
            // 保存回调的 Deferred，用于在结束时调用
            val taskCompletion = CompletableDeferred<Boolean>()
            // The printer first reports whether it can start. Only onSuccess moves toward a
            // transfer; onTimeout ends the update as failed.
            VsonPtBlue.getInstance().sendCommandAC(object : DecorationElement {
                // onSuccess only means the printer can start; OTA support is checked next.
                override fun onSuccess() {
                    // isOTA is read when the printer answers, not when doUpdate is called.
                    if (VsonPtConfig.isOTA) {
                        // Reading and chunking the firmware file runs on IO in this service's
                        // scope, off the thread that delivered onSuccess.
                        launch(Dispatchers.IO) {
                            try {
                                val ptVersion: Int = VsonPtConfig.version
                                // The success lambda receives the whole file in memory before it
                                // is chunked.
                                JsonFileManager.readFileAsByteArray(
                                    filePath,
                                    { byteArray ->
                                        val chunkArr = PrintDataUtils.chunkBytes(byteArray, VsonPtConfig.packetSize)
                                        Timber.a("开始升级，updatePrinter:" + ptVersion + ", " + byteArray.size + "   ," + chunkArr.size)
                                        try {
                                            // Announces the firmware version, the total byte count
                                            // and the packet count. Nothing is sent until
                                            // onResponse reports the printer's answer.
                                            VsonPtBlue.getInstance().startTransfer(
                                                ptVersion,
                                                byteArray.size.toLong(),
                                                chunkArr.size.toLong(),
                                                object : AvatarFileState {
                                                    // Gates the transfer: true sends the packets, and
                                                    // false settles the update as false and posts FAIL
                                                    // without sending anything.
                                                    override fun onResponse(accept: Boolean) {
                                                        if (accept) {
                                                            // printMultiPage's callbacks report stages but never
                                                            // complete taskCompletion; only onComplete below
                                                            // does that.
                                                            VsonPtBlue.getInstance()
                                                                .printMultiPage(
                                                                    chunkArr,
                                                                    object :
                                                                        PrintCallback {
                                                                        override fun onPrintStart() {
                                                                            Timber.a("准备开始")
                                                                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                                                                LabelEvent.FirmwareUpdateStatus::class.java.name,
                                                                                LabelEvent.FirmwareUpdateStatus(
                                                                                    FirmwareUpdateState.START,
                                                                                    "开始升级"
                                                                                ),
                                                                                0L
                                                                            )
                                                                        }

                                                                        override fun onDataStart() {
                                                                            Timber.a("传输中")
                                                                            // Posts the same START event as onPrintStart, so
                                                                            // listeners may receive START twice during one
                                                                            // update.
                                                                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                                                                LabelEvent.FirmwareUpdateStatus::class.java.name,
                                                                                LabelEvent.FirmwareUpdateStatus(
                                                                                    FirmwareUpdateState.START,
                                                                                    "开始升级"
                                                                                ),
                                                                                0L
                                                                            )
                                                                        }

                                                                        // The end of the transfer does not settle the
                                                                        // result; the deferred completes in onComplete.
                                                                        override fun onFinish() {
                                                                            Timber.a("传输完成")

                                                                        }
                                                                    })
                                                        } else {
                                                            Timber.a("拒绝ota")
                                                            taskCompletion.complete(false)
                                                            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                                                LabelEvent.FirmwareUpdateStatus::class.java.name,
                                                                LabelEvent.FirmwareUpdateStatus(
                                                                    FirmwareUpdateState.FAIL,
                                                                    "打印机拒绝固件升级"
                                                                ),
                                                                0L
                                                            )
                                                        }
                                                    }

                                                    override fun onProgress(p: Int) {
                                                        Timber.a("ota进度:$p")
                                                        // p is forwarded as text inside an UPDATING event.
                                                        // Its range comes from the library and is not
                                                        // checked here.
                                                        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                                                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                                                            LabelEvent.FirmwareUpdateStatus(
                                                                FirmwareUpdateState.UPDATING,
                                                                p.toString()
                                                            ),
                                                            0L
                                                        )
                                                    }

                                                    override fun onComplete() {
                                                        Timber.a("OTA成功,断开，重启打印机！")
                                                        // This is the only path that yields true. If an
                                                        // earlier callback already completed the deferred,
                                                        // this call has no effect and the earlier value
                                                        // stands.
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
                                                })
                                        } catch (e: java.lang.Exception) {
                                            // A throw from startTransfer settles the update as
                                            // false without posting a FAIL event, unlike the
                                            // refusal, read-failure and timeout paths.
                                            e.printStackTrace()
                                            Timber.a("doPrinterCheck,eeeeeeeeee:" + Unit)
                                            taskCompletion.complete(false)
                                        }
                                    },
                                    {
                                        // This is the failure lambda of readFileAsByteArray: the
                                        // file could not be read, so no transfer is attempted.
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
                                )
                            } catch (e: java.lang.Exception) {
                                // Catches throws from the read call itself. As in the inner catch,
                                // the result is set to false and no event is posted.
                                e.printStackTrace()
                                Timber.a("doPrinterCheck,eeeee:" + Unit)
                                taskCompletion.complete(false)
                            }

                        }
                    } else {
                        Timber.a("打印机不支持OTA")
                        // The printer answered but lacks OTA support, so the update fails at once
                        // without reading the file.
                        taskCompletion.complete(false)
                        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                            LabelEvent.FirmwareUpdateStatus::class.java.name,
                            LabelEvent.FirmwareUpdateStatus(
                                FirmwareUpdateState.FAIL,
                                "打印机不支持固件升级"
                            ),
                            0L
                        )
                    }
                }

                override fun onTimeout() {
                    // onTimeout means the printer did not confirm that it can start. The update is
                    // settled as false and a FAIL event is posted.
                    taskCompletion.complete(false)
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                        LabelEvent.FirmwareUpdateStatus::class.java.name,
                        LabelEvent.FirmwareUpdateStatus(
                            FirmwareUpdateState.FAIL,
                            "固件升级失败，当前状态不正常，请稍后再试"
                        ),
                        0L
                    )
                }
            })

            // Suspends the caller until a callback above completes the deferred. No timeout is
            // applied here.
            return taskCompletion.await()
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // The caller's cancellation is rethrown so it propagates instead of being turned into
            // false.
            throw e
        } catch (e: Exception) {
            // Any other exception, such as one thrown by sendCommandAC, is reported as a failed
            // update.
            return false
        }

    }
}
