package com.valvotra.app.label.printer

/**
 * Connection lifecycle kept in PrinterConnectManager.connectStatus, which starts at DISCONNECT.
 */
enum class BluetoothConnectStatus {
    DISCONNECT, // 断开蓝牙
    CONNECTING, // 正在连接打印机
    CONNECTED // 已连接
}
