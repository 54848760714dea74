package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.view.popup.BleConnectPopupWindow

/**
 * 创建并显示新的蓝牙连接弹窗
 *
 * 处理步骤：
 * 1. 清理现有弹窗资源
 * 2. 创建新弹窗实例
 * 3. 显示弹窗到UI
 */
internal fun LabelEditActivity.reconnectBlePopup() {
    // 清理现有弹窗资源
    bleConnectPopup?.let {
        // The old popup is destroyed and cleared before its replacement is created, so only one
        // instance exists.
        it.onDestroy() // 确保资源释放
        bleConnectPopup = null
    }

    // 初始化新弹窗
    bleConnectPopup = BleConnectPopupWindow(this)

    // 显示弹窗到UI
    bleConnectPopup?.showPopupWindow()
}
