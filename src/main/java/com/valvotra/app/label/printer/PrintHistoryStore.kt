/*
 * Keeps one PrintParameters value in defaultStore under the key KV_PRINT_WORKER_HIS. Refresh
 * encodes it as JSON, get decodes it back and clear removes it. Read and write errors are logged
 * and swallowed, so an unreadable entry reads as null and no caller sees an exception.
 */
package com.valvotra.app.label.printer

import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.encodeJson
import timber.log.Timber

/**
 * 打印设置值的缓存KV存储工作类->简言之打印历史
 * 目标：MMKV里设置值的存取
 */
object PrintHistoryStore {

  /**
   * 清除启动打印的缓存
   */
  fun clearPrintWorkerHis() {
    Timber.d("userPhoneState")
    defaultStore.remove("KV_PRINT_WORKER_HIS")
  }

  /**
   * 获取启动打印工作的缓存
   * @return PrintParameters?
   */
  fun getPrintWorkerHis(): PrintParameters? {
    try {
      Timber.d("getPrintWorkerHis")

      return defaultStore.decodeValue<PrintParameters>("KV_PRINT_WORKER_HIS")
    } catch (e: Exception) {
      Timber.d("getPrintWorkerHis,e:${e.message}")
    }
    // Reached only after decoding threw an exception.
    return null
  }

  /**
   * 刷新启动打印工作的缓存
   * @param parameters PrintParameters
   * @return Unit
   */
  fun refreshPrintWorkerHisState(parameters: PrintParameters) {
    try {
      Timber.d("refreshPrintWorkerHisState:$parameters")

      defaultStore.encodeJson("KV_PRINT_WORKER_HIS", parameters)

    } catch (e: Exception) {
      Timber.d("refreshPrintWorkerHisState,e:${e.message}")
    }
  }
}
