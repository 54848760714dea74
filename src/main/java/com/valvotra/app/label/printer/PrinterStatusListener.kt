/*
 * Handles the SDK's ConnectionListener callbacks: each one sets or clears flags on the current
 * printer's status and posts a PrinterStatusChange or PrinterPrintState event on EventBusCore.
 * Nothing happens when there is no current printer. When a callback finds another fault flag still
 * set, it sets manager.queryType to QUERY_STATUS before calling queryStatus, so that
 * AiYinTransport decodes the reply as the status byte and rewrites all four flags from it.
 */
package com.valvotra.app.label.printer

import app.label.event.LabelEvent.PrinterPrintState
import app.label.event.LabelEvent.PrinterStatusChange
import com.ralbetor.sdk.ConnectionListener
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * manager is used only to set queryType and to reach aiYinPort when a status query is needed.
 */
class PrinterStatusListener( private val manager: PrinterPortManager ): ConnectionListener {
    /**
     * Marks paper out and posts change code 3; unlike the other fault callbacks, it sends no
     * status query, whatever other flags are set.
     */
    override fun onOutPaper() {
        // 缺纸
        Timber.a("aiYinPort,onOutPaper,缺纸")
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        if (currentPrinter != null) {
            currentPrinter.status?.isPaperOut = true
            val event = PrinterStatusChange(
                currentPrinter.status!!,
                3,
                System.currentTimeMillis()
            )
            //发布PrinterStatusChange事件
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                PrinterStatusChange::class.java.name,
                event,
                0
            )
            // runCatching keeps a failure in qtLabelPrintError inside this callback.
            runCatching {
                QtEventUtils.qtLabelPrintError(
                    deviceType = currentPrinter.printerType.simpleName,
                    name = currentPrinter.name,
                    address = currentPrinter.address,
                    isPaperOut = true
                )
            }
        }
    }


    override fun onLowVal() {
        // 电量低
        Timber.a("aiYinPort,onLowVal,低电量")
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        if (currentPrinter != null) {
            currentPrinter.status?.isLowBattery = true
            // For example, if the battery goes low while isPaperOut is still true, queryType
            // becomes QUERY_STATUS before the query is sent, so the reply is read as status flags
            // and can clear the stale paper-out flag.
            if (currentPrinter.status?.isPaperOut == true || currentPrinter.status?.isPaperCoverOpen  == true || currentPrinter.status?.isOverheated  == true) {
                manager.queryType = PrinterPortManager.PrinterQueryType.QUERY_STATUS
                manager.aiYinPort?.queryStatus()
            }
            // Posted at once with the flags as they stand; any status reply posts its own change
            // later.
            val event = PrinterStatusChange(
                currentPrinter.status!!,
                4,
                System.currentTimeMillis()
            )
            //发布PrinterStatusChange事件
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                PrinterStatusChange::class.java.name,
                event,
                0
            )
            runCatching {
                QtEventUtils.qtLabelPrintError(
                    deviceType = currentPrinter.printerType.simpleName,
                    name = currentPrinter.name,
                    address = currentPrinter.address,
                    lowBattery = true
                )
            }
        }
    }

    override fun onNormal() {
        // 以下都是重置状态
        Timber.a("aiYinPort,onNormal，默认状态")
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        if (currentPrinter != null) {
            // Only cover-open and paper-out are cleared; overheat and low battery are not, so if
            // either is still set the printer is asked for its status to correct them.
            currentPrinter.status?.isPaperCoverOpen = false
            currentPrinter.status?.isPaperOut = false
            if (currentPrinter.status?.isOverheated  == true || currentPrinter.status?.isLowBattery  == true) {
                manager.queryType = PrinterPortManager.PrinterQueryType.QUERY_STATUS
                manager.aiYinPort?.queryStatus()
            }
            val event = PrinterStatusChange(
                currentPrinter.status!!,
                2,
                System.currentTimeMillis()
            )
            //发布PrinterStatusChange事件
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                PrinterStatusChange::class.java.name,
                event,
                0
            )
        }
    }

    override fun onPrintFinish() {
        // 打印完成，打印机无异常状态时发布打印成功事件
        Timber.a("aiYinPort,onPrintFinish,打印完成")
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        if (currentPrinter != null) {
            // Follows the same rule as the completion check in AiYinTransport.onReceive: low
            // battery alone does not block the success event, and a null status ends the callback
            // without posting.
            val status = currentPrinter.status ?: return
            if (status.isPaperOut || status.isPaperCoverOpen || status.isOverheated) return
            //发布PrinterPrintState事件
            val isS = true
            val event = PrinterPrintState(isS,System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                PrinterPrintState::class.java.name,
                event,
                0
            )
        }
    }

    override fun onOverHeat() {
        // 打印头过热了
        Timber.a("aiYinPort,onOverHeat,打印头过热")
        val currentPrinter = PrinterConnectManager.instance.currentPrinter
        if (currentPrinter != null) {
            currentPrinter.status?.isOverheated = true
            // Any one of the other three flags still set triggers a status query to refresh them.
            if (currentPrinter.status?.isPaperOut == true || currentPrinter.status?.isPaperCoverOpen  == true || currentPrinter.status?.isLowBattery  == true) {
                manager.queryType = PrinterPortManager.PrinterQueryType.QUERY_STATUS
                manager.aiYinPort?.queryStatus()
            }
            val event = PrinterStatusChange(
                currentPrinter.status!!,
                5,
                System.currentTimeMillis()
            )
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java).postEvent(
                PrinterStatusChange::class.java.name,
                event,
                0
            )
            runCatching {
                QtEventUtils.qtLabelPrintError(
                    deviceType = currentPrinter.printerType.simpleName,
                    name = currentPrinter.name,
                    address = currentPrinter.address,
                    printHeadOverheated = true
                )
            }
        }
    }
}
