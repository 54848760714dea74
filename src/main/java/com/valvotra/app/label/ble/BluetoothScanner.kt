/*
 * A process-wide singleton runs classic Bluetooth discovery. It reports each newly seen named
 * device to a caller callback with its signal strength, then hands over the collected list when
 * the scan ends. startScan registers a found-device receiver, starts discovery and posts a
 * 10-second timeout that calls stopScan. Discovered and, optionally, bonded devices all pass
 * through addDevice, which removes duplicates using a shared set. Calling startScan again during a
 * scan swaps in the new callbacks and replays the known devices to them instead of restarting
 * discovery.
 */
package com.valvotra.app.label.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import timber.log.Timber

/**
 * The constructor is private, so callers get the shared instance through getInstance.
 */
class BluetoothScanner private constructor(private val context: Context) {

    /**
     * Guards against registering or unregistering the receiver twice. It turns true only after
     * discovery starts and false only at the end of stopScan.
     */
    private var scanning = false
    private var callback: ((BluetoothDevice, Int) -> Unit)? = null
    private var scanCompletedCallback: ((List<BluetoothDevice>) -> Unit)? = null
    private var handler: Handler? = null
    /**
     * On hardware without Bluetooth this is null. Discovery then never starts, but the receiver
     * and the timeout still run and the scan ends with an empty list.
     */
    private val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Removes duplicate reports within one scan, relying on BluetoothDevice equality.
     */
    private val devices = HashSet<BluetoothDevice>()

    // 10秒超时
    private val scanTimeout: Long = 10 * 1000 // 10秒

    private val timeoutRunnable = Runnable {
        onTimeout()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            runCatching {
                if (intent?.action == BluetoothDevice.ACTION_FOUND) {
                    val device: BluetoothDevice? =
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)

                    // When the intent has no RSSI extra the value becomes -32768.
                    val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt()
                    device?.let {
                        addDevice(it, rssi)
                    }

                }
            }
        }
    }

    private fun addBondedDevices() {
        BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.let {
            if (it.isNotEmpty()) {
                for (device in it) {
                    // Bonded devices come from the adapter rather than from discovery, so they are
                    // reported with an RSSI of -1.
                    addDevice(device, -1)
                }
            }
        }
    }

    private fun getDevices(): List<BluetoothDevice> {
        return devices.toList()
    }

    private fun addDevice(device: BluetoothDevice, rssi: Int) {
        // This is true only for a non-null, non-empty name. Unnamed devices are neither stored nor
        // reported.
        if (device.name?.isNullOrEmpty() == false &&
                !devices.contains(device)
        ) {
            devices.add(device)

            // The callback fires only the first time a device enters the set.
            callback?.invoke(device, rssi)
        }
    }


    private fun onTimeout() {
        stopScan(true)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BluetoothScanner? = null
        fun getInstance(context: Context): BluetoothScanner {
            // Double-checked locking under the volatile field. It keeps the application context,
            // so no activity is held.
            return instance ?: synchronized(this) {
                instance
                        ?: BluetoothScanner(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * includeBonded 是否包含已经绑定过的蓝牙设备
     * */
    fun startScan(
            callback: (BluetoothDevice, Int) -> Unit,
            scanCompletedCallback: (List<BluetoothDevice>) -> Unit,
            includeBonded: Boolean = true
    ) {
        Timber.d("startScan,是否正在扫描:$scanning")
        // The timeout is not reposted here, so a joined scan still ends at the first call's
        // 10-second deadline.
        if (scanning) {
            this.callback = callback
            this.scanCompletedCallback = scanCompletedCallback
            //这里需要先拷贝一次原有的设备拷贝另一份BluetoothDevice,
            //然后调用addDevice因为devices如果已经有device的时候不会添加
            //这样调用addDevice才会执行回调

            val clonedDevices = HashSet(this.devices)
            devices.clear()
            //如果有需要亦增加已绑定的设备。
            if (includeBonded) {
                addBondedDevices()
            }

            //把原有的设备回填进去，信号为0
            clonedDevices.forEach {
                Timber.d("添加clonedDevices数据,${it.name}")
                // Bonded devices were re-added just before this loop, so addDevice skips them here
                // and they keep the -1 RSSI. Only discovered devices are replayed with 0.
                addDevice(it, 0)
            }

            return
        }
        devices.clear()

        this.callback = callback
        this.scanCompletedCallback = scanCompletedCallback
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        // The receiver is registered before discovery starts so that early found events are not
        // missed.
        context.registerReceiver(receiver, filter)
        adapter?.startDiscovery()
        scanning = true

        // Handler() binds to the calling thread's Looper, so startScan must run on a Looper
        // thread, and the timeout fires there.
        this.handler = Handler()
        this.handler!!.postDelayed(timeoutRunnable, scanTimeout)
        // 如果有需要亦增加已绑定的设备
        if (includeBonded) {
            addBondedDevices()
        }
    }

    /**
     * 停止搜索
     * @param notifyCompleted 通知调用方搜索结束
     * */
    fun stopScan(notifyCompleted: Boolean = true) {
        // Exceptions are swallowed. The inline lambda lets the early return exit stopScan itself.
        runCatching {
            Timber.d("stopScan:$scanning")
            if (!scanning) {

                return
            }
            handler?.removeCallbacks(timeoutRunnable)
            handler = null
            adapter?.cancelDiscovery()
            context.unregisterReceiver(receiver)
            callback = null
            if (notifyCompleted)
                // The list copy is taken before devices is cleared on the next line, so the caller
                // receives this scan's results.
                scanCompletedCallback?.invoke(getDevices())
            devices.clear()
            scanCompletedCallback = null
            scanning = false
        }
    }


}
