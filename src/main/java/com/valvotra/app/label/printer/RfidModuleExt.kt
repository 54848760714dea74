/*
 * Handles an RFID read reported by the connected printer and writes the result into the shared
 * status object of PrinterConnectManager's current printer. Each call first posts the raw state
 * and string as a PrinterLogChange event, and status changes are then announced as
 * PrinterStatusChange events on the application-scoped EventBusCore. The result string is split on
 * '|' into an id, a print count and a query-style info part. parseQueryString turns that info part
 * into a map, and verifyRFID checks its 'u' value against one of two embedded keys. Missing,
 * short, unsigned or rejected data marks the paper unauthorized and reports a label print error
 * through QtEventUtils.
 */
package com.valvotra.app.label.printer

import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.verifyRFID
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import timber.log.Timber

/**
 * RFID模块：解析纸张标签信息并同步打印机状态
 */
internal object RfidModuleExt {

  /**
   * Splits on '&' and then at the first '=' of each piece, so "w=40&h=30&x" gives {w=40, h=30} and
   * "a=b=c" maps a to "b=c". Pieces with no '=' are dropped, a repeated key keeps its last value,
   * and no URL decoding is done.
   */
  private fun parseQueryString(queryString: String): Map<String, String> {
    val result = LinkedHashMap<String, String>()

    try {
      val pairs = queryString.split("&")
      for (pair in pairs) {
        val idx = pair.indexOf("=")
        if (idx != -1) {
          val key = pair.substring(0, idx)
          val value = pair.substring(idx + 1)
          result[key] = value
        }
      }
    } catch (e: Exception) {
      Timber.d("parseQueryString,eeee:${e.message}")
    }
    return result
  }


  /**
   * Exact, case-sensitive match; null or any other name gives false.
   */
  fun isQh62(deviceName: String?): Boolean = deviceName == "QH62"

  /**
   * 解析RFID信息
   */
  suspend fun rfidInfoResolve(
    state: Int,
    result: String?
  ) {
    try {
      Timber.d("rfidInfoResolve,state:$state,result:$result")

      // The raw state and string are posted before any checks, so even rejected reads leave a log
      // event.
      val rf = LabelEvent.PrinterLogChange("Vtr_GetNfcLabel_String:state:$state, $result", System.currentTimeMillis())
      ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        .postEvent(LabelEvent.PrinterLogChange::class.java.name, rf, 0L)

      // A state of 0, a null or empty result, or the literal text NULL all count as having no tag
      // data.
      if (state == 0 || result == null || result.isEmpty() || result == "NULL") {
        val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
        if (printer != null) {
          // While paper is out or the cover is open, the status is left as it is, so a data-less
          // read does not override those states.
          if (!printer.status.isPaperOut && !printer.status.isPaperCoverOpen) {
            // Unauthorized and used-up are kept apart here, so marking the paper unauthorized
            // clears isPageUseUp.
            printer.status.isPageUnauthorized = true
            printer.status.isPageUseUp = false

            val ev = LabelEvent.PrinterStatusChange(printer.status, 7, System.currentTimeMillis())
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
              .postEvent(LabelEvent.PrinterStatusChange::class.java.name, ev, 0L)

            runCatching {
              QtEventUtils.qtLabelPrintError(
                printer.printerType.simpleName,
                printer.name, printer.address,
                unAuthorized = true
              )
            }
          }
        }
      } else {
        // Declared outside the try so that the length check below still sees the split parts when
        // strs[1] or toInt throws.
        var strs: MutableList<String> = mutableListOf()
        try {
          // The expected shape is id|count|info; for example, "A1|5|w=40&h=30" gives id A1, count
          // 5 and info w=40&h=30.
          strs = result.split("|").toMutableList()
          // With fewer than two parts this throws, the catch below logs it, and the size check
          // then handles the short data.
          val printCountStr = strs[1]
          val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
          if (printer != null) {
            // An event is posted only when the used-up state flips: a count of "0" or "-1" sets
            // isPageUseUp true and "5" sets it false. A non-numeric count throws and skips this
            // update.
            if (printer.status.isPageUseUp != (printCountStr.toInt() <= 0)) {
              printer.status.isPageUseUp = printCountStr.toInt() <= 0

              val ev = LabelEvent.PrinterStatusChange(printer.status, 8, System.currentTimeMillis())
              ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.PrinterStatusChange::class.java.name, ev, 0L)

              // The print error is reported only on the change into the used-up state.
              if (printer.status.isPageUseUp) runCatching {
                QtEventUtils.qtLabelPrintError(
                  printer.printerType.simpleName,
                  printer.name, printer.address,
                  useUp = true
                )
              }
            }
          }
        } catch (e: Exception) {
          Timber.d("纸张信息,eee:${e.printStackTrace()}")
        }
        // Fewer than three parts, such as "A1|5", means the info part is missing, so the paper is
        // treated as unauthorized, again only while paper is present and the cover is closed.
        if (strs.isNullOrEmpty() || strs.size < 3) { //纸张信息不完整
          val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
          if (printer != null) {
            if (!printer.status.isPaperOut && !printer.status.isPaperCoverOpen) {
              printer.status.isPageUnauthorized = true
              printer.status.isPageUseUp = false

              val evv = LabelEvent.PrinterStatusChange(printer.status, 29, System.currentTimeMillis())
              ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.PrinterStatusChange::class.java.name, evv, 0L)

              runCatching {
                QtEventUtils.qtLabelPrintError(
                  printer.printerType.simpleName,
                  printer.name, printer.address,
                  unAuthorized = true
                )
              }
            }
          }
        } else {
          val id = strs[0]
          val infoStr = strs[2]
          val param = parseQueryString(infoStr)
          var isValid = false
          // With no 'u' key this block is skipped and isValid stays false, which sends the read to
          // the unsigned-paper branch below.
          param["u"]?.let {
            // 按参数e选择验签公钥
            val pubKey = if (param["e"] == "t") {
              "MDIwEAYHKoZIzj0CAQYFK4EEAAYDHgAEMmGYgEaISZ3z2RdAoSh4lAyWvBFxzHH9oLc9aw=="
            } else {
              "MDIwEAYHKoZIzj0CAQYFK4EEAAYDHgAEss/PBPlpXxt586pS4ei7ShbbK6EN0f7AVEusbg=="
            }
            try {
              //如果是假的，应该返回false
              val result = try {
                // An exception from verifyRFID is treated the same as a failed signature.
                verifyRFID(id, it, pubKey)
              } catch (e: Exception) {
                Timber.d("verifyRFID,eeee:${e.message}")
                false
              }
              // Only a verified tag may update the label size, paper type and RFID fields on the
              // printer status.
              if (result) {
                val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
                if (printer != null) {
                  // Set by the first of width, height, paper type or colour that differs from the
                  // stored status; each later check runs only while it is still false.
                  var rfTagChanged = false //标签改变了
                  param["w"]?.let { w ->
                    rfTagChanged = w.toInt() != printer.status.labelWidth
                    // w and h must be integers, because a non-numeric value throws here and stops
                    // the update before the remaining fields.
                    printer.status.labelWidth = w.toInt()
                    printer.status.rfidWidth = w
                  }
                  param["h"]?.let { w ->
                    if (!rfTagChanged)
                      rfTagChanged = w.toInt() != printer.status.labelHeight
                    printer.status.labelHeight = w.toInt()
                    printer.status.rfidHeight = w
                  }
                  // gaps maps to LABEL_PAPER, flow to SERIAL_PAPER and black to BLACK_FLAG_PAPER,
                  // and any other text falls back to LABEL_PAPER; rfidType keeps the raw text.
                  param["t"]?.let { it ->
                    it.let { w ->
                      val paperType = when (w) {
                        "gaps" -> PaperType.LABEL_PAPER
                        "flow" -> PaperType.SERIAL_PAPER
                        "black" -> PaperType.BLACK_FLAG_PAPER
                        else -> PaperType.LABEL_PAPER
                      }
                      if (!rfTagChanged) rfTagChanged = paperType != printer.status.paperType

                      printer.status.paperType = paperType
                      printer.status.rfidType = w
                    }
                  }
                  // Size and model are stored but do not count as a tag change.
                  param["s"]?.let { w ->
                    printer.status.rfidSize = w
                  }
                  param["p"]?.let { w ->
                    printer.status.rfidModel = w
                  }
                  // Colour is compared and stored as raw text.
                  param["c"]?.let { w ->
                    if (!rfTagChanged) rfTagChanged = w != printer.status.rfidColor
                    printer.status.rfidColor = w
                  }

                  Timber.d("获取nfc相关数据," + printer.status)
                  // Leaving the unauthorized state is announced only when the flag was set before
                  // this read.
                  if (printer.status.isPageUnauthorized) { //之前是未授权
                    printer.status.isPageUnauthorized = false
                    val ev = LabelEvent.PrinterStatusChange(printer.status, 9, System.currentTimeMillis())
                    ApplicationScopeViewModelProvider.getViewModel(
                      EventBusCore::class.java
                    )
                      .postEvent(LabelEvent.PrinterStatusChange::class.java.name, ev, 0L)
                  }
                  // A separate event follows when the loaded label differs, so one read can post
                  // both events, in this order.
                  if (rfTagChanged) { //标签改变了
                    Timber.d("标签改变了")
                    val ev = LabelEvent.PrinterStatusChange(printer.status, 19, System.currentTimeMillis())
                    ApplicationScopeViewModelProvider.getViewModel(
                      EventBusCore::class.java
                    )
                      .postEvent(LabelEvent.PrinterStatusChange::class.java.name, ev, 0L)
                  }

                  // Set only when a printer was present to update; otherwise the unsigned branch
                  // below finds no printer and just returns.
                  isValid = true
                }
              } else {
                Timber.d("标签验证不通过")
                // Unlike the no-data paths, a rejected signature marks the paper unauthorized even
                // when paper is out or the cover is open.
                val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
                if (printer != null) {
                  printer.status.isPageUnauthorized = true
                  printer.status.isPageUseUp = false

                  val ev = LabelEvent.PrinterStatusChange(printer.status, 10, System.currentTimeMillis())
                  ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.PrinterStatusChange::class.java.name, ev, 0L)

                  runCatching {
                    QtEventUtils.qtLabelPrintError(
                      printer.printerType.simpleName,
                      printer.name, printer.address,
                      unAuthorized = true
                    )
                  }
                }
                // Returns here so that the unsigned-paper branch below does not post a second
                // event.
                return
              }
            } catch (e: Exception) {
              Timber.d("verifyRFIDverifyRFID,eeee:${e.message}")
              isValid = true
            }
          }
          // Reached when there was no 'u' key or no printer to update; this branch also ignores
          // the paper-out and cover-open state.
          if (!isValid) {
            Timber.d("假冒纸张，没有读取到签名数据")
            val printer = PrinterConnectManager.getInstance().getCurrentPrinter()
            if (printer != null) {
              printer.status.isPageUnauthorized = true
              printer.status.isPageUseUp = false

              val ev = LabelEvent.PrinterStatusChange(printer.status, 11, System.currentTimeMillis())
              ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.PrinterStatusChange::class.java.name, ev, 0L)

              runCatching {
                QtEventUtils.qtLabelPrintError(
                  printer.printerType.simpleName,
                  printer.name, printer.address,
                  unAuthorized = true
                )
              }
            }
            return
          }
        }
      }
    } catch (e: Exception) {
      // Any failure not handled above, including one from posting events, ends resolution here
      // after being logged.
      Timber.d("rfidInfoResolve,eeee:${e.printStackTrace()}")
    }
  }
}
