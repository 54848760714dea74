/*
 * Reports through an optional continuation whether Bluetooth is on, checking after 200 ms and, if
 * the first check says off, once more after another 1000 ms.
 */
package com.valvotra.app.label.ui.main.fragment.label

import app.bluetooth.DeviceCapabilityChecker
import com.valvotra.app.label.App
import kotlinx.coroutines.delay
import timber.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun checkBluetoothEnabled(
    it: Continuation<Boolean>?
) {
    // 检查蓝牙开启状态，未开启时延迟后再检测一次
    delay(200)
    var bluetoothEnabled = DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(App.instance)
    if (!bluetoothEnabled) {
        delay(1000)
        bluetoothEnabled = DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(App.instance)
    }
    Timber.d("是否打开了蓝牙: $bluetoothEnabled")
    // A null continuation means the result is only logged.
    it?.resume(bluetoothEnabled)
}
