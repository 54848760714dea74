/*
 * Runs a firmware update for a device on its own main-thread coroutine scope. On the IO dispatcher
 * it first sends an upgrading notice to the listener and the device, then calls the subclass's
 * doUpdate with the version name and file path. Back on the main thread, the boolean result
 * decides between the success and failure notifications. An exception anywhere, including inside
 * the upgrading notice, is reported as a failure. Each call creates its own scope and cancels it
 * once done.
 */
package com.valvotra.app.label.printer.base

import com.valvotra.app.label.printer.PrintStatusListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

abstract class BaseUpdateService {
    /**
     * The listener hears "upgrading", then success or failure, besides the device's own upgrade
     * callbacks.
     */
    fun update(product: PrinterDevice, versionName: String, filePath: String, listener: PrintStatusListener?) {
        Timber.d("BaseUpdateService,update:$product, filePath:$versionName")
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // Because this runs inside withContext, the upgrading callbacks fire on an IO
                    // thread, while the success and failure callbacks fire on Main.
                    dispatchUpdating(product, listener)
                    doUpdate(product, versionName, filePath)
                }
                Timber.d("BaseUpdateService,update:$result")
                if (result) { dispatchUpdateSucceeded(product, listener) } else { dispatchUpdateFailed(product, listener) }
                // The scope belongs to this call alone, so cancelling it after dispatch affects no
                // other update.
                if (coroutineScope.isActive) { coroutineScope.cancel() }
            } catch (e: Exception) {
                dispatchUpdateFailed(product, listener)
                if (coroutineScope.isActive) { coroutineScope.cancel() }
            }
        }
    }
    /**
     * This is called on Dispatchers.IO after the upgrading notice and returns true only if the
     * update succeeded.
     */
    protected abstract suspend fun doUpdate(product: PrinterDevice, versionName: String, filePath: String): Boolean
    private fun dispatchUpdating(product: PrinterDevice, updateListener: PrintStatusListener?) {
        // The upgrading notice passes false as the flag, so a listener can tell it apart from a
        // failure only by the message text.
        updateListener?.onPrintFinished(false, product.address, "升级中")
        product.onUpgrading()
    }
    private fun dispatchUpdateSucceeded(product: PrinterDevice, updateListener: PrintStatusListener?) {
        Timber.d("固件升级成功,onUpdateSuccess,${product.name}")
        updateListener?.onPrintFinished(true, product.address, "升级成功")
        product.onUpgradeSuccess()
    }
    private fun dispatchUpdateFailed(product: PrinterDevice, updateListener: PrintStatusListener?) {
        Timber.d("固件升级失败,onUpdateFail,${product.name}")
        updateListener?.onPrintFinished(false, product.address, "升级失败")
        product.onUpgradeFailed()
    }
}
