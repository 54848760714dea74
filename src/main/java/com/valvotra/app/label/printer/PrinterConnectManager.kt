/*
 * Keeps one shared record of the connected printer and its connection status, and changes both
 * only through the methods below. startConnect marks the status CONNECTING, opens the port that
 * matches the printer type, then hands the listener to the device. handleConnectSuccess and
 * handleConnectFailure then set the state and post a PrinterConnectState event with code 3 or code
 * 4. disconnectCurrentPrinter closes the ports and SDK connections and posts code 2. Every caller
 * reaches the same object through the companion instance.
 */
package com.valvotra.app.label.printer

import app.config.KvSettings
import app.config.PrinterState
import com.valvotra.app.label.App
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.pritarel.ptlib.printer.VsonPtBlue
import timber.log.Timber
import unnamed.PrinterType

/**
 * @description 连接管理类
 */
class PrinterConnectManager {

  /**
   * isConnected depends only on this field, not on connectStatus, so a printer in CONNECTING state
   * still counts as disconnected.
   */
  var currentPrinter: PrinterDevice? = null
    private set

  var connectStatus = BluetoothConnectStatus.DISCONNECT
    private set

  fun disconnectCurrentPrinter() {
    Timber.d("disConnectCurrentPrinter")
    try {
      // When no printer is stored, nothing is closed and no event is posted.
      if (isConnected()) {
        Timber.d("disConnectCurrentPrinter,断开当前连接设备")
        // State is cleared before any release call; if a release step throws, the remaining steps
        // and the event are skipped and the exception is only logged.
        currentPrinter = null
        connectStatus = BluetoothConnectStatus.DISCONNECT
        PrinterPortManager.instance.closePorts()
        VsonPtBlue.getInstance().release()
        YxESCPrinter.instance.disconnect()
        ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
          .postEvent(
            LabelEvent.PrinterConnectState::class.java.name,
            LabelEvent.PrinterConnectState(false, 2, System.currentTimeMillis()),
            0L
          )
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Timber.d("disConnectCurrentPrinter,eeee:$e")
    }
  }


  /**
   * 返回当前打印机是否为链接状态
   */
  fun isConnected(): Boolean = currentPrinter != null

  /**
   * 打印机连接失败
   */
  fun handleConnectFailure(isSetting: Boolean) {
    try {
      PrinterPortManager.instance.closePorts()
      connectStatus = BluetoothConnectStatus.DISCONNECT
      currentPrinter = null
      // Posts code 4 for failure, which is distinct from the 2 posted on a manual disconnect and
      // the 3 posted on success.
      ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .postEvent(
          LabelEvent.PrinterConnectState::class.java.name,
          LabelEvent.PrinterConnectState(false, 4, System.currentTimeMillis()),
          0L
        )
      PrinterState.isConnected = false
    } catch (e: Exception) {
      e.printStackTrace()
      Timber.d("printerConnectFailure,eeee:$e")
    }
  }

  /**
   * 打印机链接成功
   */
  fun handleConnectSuccess(devicesProduct: PrinterDevice?, isSetting: Boolean) {
    try {
      PrinterState.isConnected = false
      connectStatus = BluetoothConnectStatus.CONNECTED
      // With a null device the status still becomes CONNECTED and code 3 is still posted, but
      // currentPrinter keeps its previous value.
      devicesProduct?.let {
        Timber.d("printerConnectSuccess,${it.name},${it.address}, $isSetting")
        currentPrinter = it
        // Name and address are stored trimmed, so " Q5 " is stored as "Q5".
        currentPrinter!!.status.apply {
          name = it.name.trim()
          address = it.address.trim()
        }
        // The business flag is true only for Q5/Q20-series or GE230 printers and false for every
        // other model.
        if (it.isQ5OrQ20Series() || it.isGE230()) {
          KvSettings.isPrinterBusiness = true
        } else {
          KvSettings.isPrinterBusiness = false
        }
      }

      ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .postEvent(
          LabelEvent.PrinterConnectState::class.java.name,
          LabelEvent.PrinterConnectState(true, 3, System.currentTimeMillis()),
          0L
        )

      // runCatching keeps an analytics failure from reaching the catch block, which only logs.
      runCatching {
        devicesProduct?.let {
          QtEventUtils.qtDeviceConnect(
            it.printerType.simpleName,
            it.name,
            it.address,
            isSetting
          )
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Timber.d("printerConnectSuccess,eeee:$e")
    }
  }

  fun startConnect(devicesProduct: PrinterDevice, listener: PrintResultListener?, isSetting: Boolean = true) {
    try {
      Timber.d("startConnect,$devicesProduct")
      // Clears the firmware state with null before the new connection begins.
      ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .postEvent(LabelEvent.FirmwareState::class.java.name, LabelEvent.FirmwareState(null), 0L)
      // Nothing here sets CONNECTED; that happens only in handleConnectSuccess.
      connectStatus = BluetoothConnectStatus.CONNECTING
      // 按打印机型号初始化对应的端口
      when (devicesProduct.printerType) {
        PrinterType.NS_Q5,
        PrinterType.NS_Q10,
        PrinterType.NS_Q10PRO,
        PrinterType.NS_Q13PRO,
        PrinterType.NS_HY301,
        PrinterType.NS_Q20,
        PrinterType.NS_Q15,
        PrinterType.NS_Q70,
        PrinterType.NS_Q80,
        PrinterType.NS_Q1_S,
        PrinterType.NS_Q2_S,
        PrinterType.NS_Q3_S -> {
          PrinterPortManager.instance.initQ5Printer()
        }

        PrinterType.NS_Q1A_SS,
        PrinterType.NS_GE230 -> {
          PrinterPortManager.instance.initYxPrinter()
        }

        PrinterType.TMY_Q1A,
        PrinterType.TMY_Q1A_S -> {
          // The TianMeiYi models connect through VsonPtBlue and need no port set up here.
        }

        else -> {
          // Every printer type not listed above falls back to the AiYin port.
          PrinterPortManager.instance.initAiYin(App.instance)
        }
      }
      // The listener is registered only after the port is set up.
      devicesProduct.setPrintListener(listener, isSetting)
    } catch (e: Exception) {
      e.printStackTrace()
      Timber.d("startConnect,eeee:$e")
      // Any exception during setup goes through the same failure path, so the status returns to
      // DISCONNECT and code 4 is posted.
      handleConnectFailure(isSetting)
    }
  }


  companion object {
    /**
     * Both the lazy delegate and the holder object create the manager once, so instance and
     * instanceLazy always return the same object.
     */
    val instance by lazy {
      SingletonHolder.instance
    }

    val instanceLazy get() = instance
  }

  private object SingletonHolder {
    val instance = PrinterConnectManager()
  }

}

/**
 * All three extensions just return the existing properties.
 */
fun PrinterConnectManager.Companion.getInstance() = instance

fun PrinterConnectManager.Companion.getInstanceLazy() = instance

fun PrinterConnectManager.getCurrentPrinter() = currentPrinter
