/*
 * Watches Bluetooth adapter power changes and ACL link events through two broadcast receivers,
 * which are registered on the stored Context as soon as the single instance is built. Each event
 * goes to an optional callback that is set through the matching setter. Callbacks are read when an
 * event arrives, so a setter can be called at any time, and events that arrive before it runs are
 * dropped. release() unregisters both receivers and clears the shared instance so that the next
 * getInstance registers again.
 */
package app.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import timber.log.Timber

class BluetoothMonitor @SuppressLint("InlinedApi") private constructor(private val context: Context) {
    /**
     * Each callback stays null until its setter runs, and a null callback turns its event into a
     * no-op through ?.invoke. Calling a setter again replaces the earlier callback, so there is
     * one listener per event.
     */
    private var onTurningOn: (() -> Unit)? = null
    private var onStateOn: (() -> Unit)? = null
    private var onTurningOff: (() -> Unit)? = null
    private var onStateOff: (() -> Unit)? = null
    private var onAclConnected: ((BluetoothDevice) -> Unit)? = null
    private var onAclDisconnected: ((BluetoothDevice) -> Unit)? = null

    fun setOnStateOff(callback: () -> Unit) {
        onStateOff = callback
    }

    fun setOnStateOn(callback: () -> Unit) {
        onStateOn = callback
    }

    fun setOnTurningOff(callback: () -> Unit) {
        onTurningOff = callback
    }

    fun setOnTurningOn(callback: () -> Unit) {
        onTurningOn = callback
    }

    fun setOnAclConnected(callback: (BluetoothDevice) -> Unit) {
        onAclConnected = callback
    }

    fun setOnAclDisconnected(callback: (BluetoothDevice) -> Unit) {
        onAclDisconnected = callback
    }

    @SuppressLint("InlinedApi")
    private inner class StateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                val action = intent?.action

                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing EXTRA_STATE falls back to ERROR, which matches no branch, so
                        // no callback fires for it or for any other unlisted state.
                        when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                            BluetoothAdapter.STATE_OFF -> onStateOff?.invoke()
                            BluetoothAdapter.STATE_TURNING_OFF -> onTurningOff?.invoke()
                            BluetoothAdapter.STATE_ON -> onStateOn?.invoke()
                            BluetoothAdapter.STATE_TURNING_ON -> onTurningOn?.invoke()
                        }
                    }
                }
            } catch (e: Exception) {
                // A callback that throws is caught here and only logged.
                Timber.e("BluetoothStateReceiver error: ${e.message}")
            }
        }
    }

    private inner class ConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                val action = intent?.action
                // The device is read before the action is checked, and if the extra is absent,
                // apply is skipped, so the ACL callbacks only ever receive a non-null device.
                val device: BluetoothDevice? = intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)

                when (action) {
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        device?.apply {
                            onAclConnected?.invoke(this)
                        }
                    }
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        device?.apply {
                            onAclDisconnected?.invoke(this)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e("BluetoothConnectionReceiver error: ${e.message}")
            }

        }
    }

    /**
     * These initializers appear above init, so they run first and both receivers exist by the time
     * init registers them.
     */
    private val stateReceiver = StateReceiver()
    private val connectionReceiver = ConnectionReceiver()

    init {
        registerStateReceiver()
        registerConnectionReceiver()
    }

    private fun registerConnectionReceiver() {
        IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }.also {
            // Without a handler argument, onReceive and every callback run on the main thread.
            context.registerReceiver(connectionReceiver, it)
        }
    }

    private fun registerStateReceiver() {
        IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }.also {
            context.registerReceiver(stateReceiver, it)
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example on a second
     * release(). The exception is logged instead of rethrown.
     */
    private fun unregisterConnectionReceiver() {
        try {
            context.unregisterReceiver(connectionReceiver)
        } catch (e: java.lang.Exception) {
            Timber.e("unregisterBluetoothConnectionReceiver error: ${e.message}")
        }
    }

    private fun unregisterStateReceiver() {
        try {
            context.unregisterReceiver(stateReceiver)
        } catch (e: java.lang.Exception) {
            Timber.e("unregisterBluetoothStateReceiver error: ${e.message}")
        }
    }

    /**
     * Clearing instance holds the same lock as getInstance. The identity check keeps a release()
     * on an older monitor from discarding a newer one.
     */
    fun release() {
        unregisterStateReceiver()
        unregisterConnectionReceiver()
        synchronized(Companion) {
            if (instance === this) instance = null
        }
    }

    companion object {
        @Volatile
        private var instance: BluetoothMonitor? = null

        /**
         * Double-checked locking builds one monitor. The first caller's context is kept, and later
         * contexts are ignored. release() clears instance, so a later call builds a new monitor
         * with fresh receivers.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            // This second null check runs under the lock, so two racing callers cannot both build
            // and register a monitor.
            instance ?: BluetoothMonitor(context).also { instance = it }
        }
    }
}
