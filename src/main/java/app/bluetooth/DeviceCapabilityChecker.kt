/*
 * Answers whether Bluetooth exists, whether it is on and whether location is on. Each answer comes
 * from a system service fetched through the given Context on every call, with no state kept
 * between calls.
 */
package app.bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/**
 * 设备能力与开关检查：蓝牙是否支持、是否开启，定位是否开启（经典蓝牙扫描需要）
 */
object DeviceCapabilityChecker {

    object DeviceStateChecker {

        /**
         * 设备是否有蓝牙：context 为 null 时视为不支持
         */
        fun isBluetoothSupported(context: Context?): Boolean {
            context ?: return false
            // Both must hold: the system feature flag, and a BluetoothManager whose adapter is
            // non-null.
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) &&
                bluetoothManager(context)?.adapter != null
        }

        fun isBluetoothEnabled(context: Context): Boolean {
            // A missing manager or adapter gives false instead of throwing; the context itself
            // must be non-null here.
            return bluetoothManager(context)?.adapter?.isEnabled == true
        }

        fun isLocationEnabled(context: Context): Boolean {
            // A service that is absent, or that is not a LocationManager, gives false.
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            return LocationManagerCompat.isLocationEnabled(manager)
        }

        /**
         * as? turns an absent or differently typed service into null.
         */
        private fun bluetoothManager(context: Context): BluetoothManager? =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
    }
}
