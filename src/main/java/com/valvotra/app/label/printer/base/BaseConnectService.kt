/*
 * Connects a printer device on a new main-thread coroutine scope. It first disconnects whatever
 * printer is current, pauses for 300 ms, and then runs the subclass's doConnect on the IO
 * dispatcher. Back on the main thread, the boolean result tells both the optional listener and the
 * device whether the connection worked. An exception anywhere in that sequence is reported as a
 * failure. Subclasses supply only doConnect, while this class keeps the ordering and threading.
 */
package com.valvotra.app.label.printer.base

import com.valvotra.app.label.printer.PrintResultListener
import com.valvotra.app.label.printer.PrinterConnectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.valvotra.app.label.printer.getInstanceLazy

abstract class BaseConnectService {

    fun connect(
        product: PrinterDevice,
        listener: PrintResultListener?,
        isAutoConnect: Boolean
    ) {
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            try {
                PrinterConnectManager.getInstanceLazy().disconnectCurrentPrinter()
                // This 300 ms pause sits between the disconnect and the new attempt.
                delay(300)
                val result = withContext(Dispatchers.IO) {
                    doConnect(product)
                }
                Timber.d("BaseConnectService,connect:$result")
                if (result) {
                    dispatchConnectSucceeded(product, listener, isAutoConnect)
                } else {
                    dispatchConnectFailed(product, listener, isAutoConnect)
                }
                // Each call creates its own scope, so cancelling it after the result is dispatched
                // ends only this call's work.
                if (coroutineScope.isActive) {
                    coroutineScope.cancel()
                }
            } catch (e: Exception) {
                // An exception from the disconnect, the delay or doConnect reaches the listener
                // and device just like a false result.
                dispatchConnectFailed(product, listener, isAutoConnect)
                if (coroutineScope.isActive) {
                    coroutineScope.cancel()
                }
            }
        }
    }

    /**
     * This runs on Dispatchers.IO. It returns true when connected; false or a thrown exception is
     * reported as a failure.
     */
    protected abstract suspend fun doConnect(product: PrinterDevice): Boolean

    private fun dispatchConnectSucceeded(
        product: PrinterDevice,
        connectListener: PrintResultListener?,
        enableAutoConnect: Boolean
    ) {
        // The listener is notified before the device, and isAutoConnect reaches the device
        // unchanged as enableAutoConnect.
        connectListener?.onPrintResult(true, product.address, "连接成功")
        product.onConnectSuccess(enableAutoConnect)
    }

    private fun dispatchConnectFailed(
        product: PrinterDevice,
        connectListener: PrintResultListener?,
        enableAutoConnect: Boolean
    ) {
        connectListener?.onPrintResult(false, product.address, "连接失败")
        product.onConnectFailed(enableAutoConnect)
    }

}
