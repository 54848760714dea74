package com.valvotra.app.label.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.config.PrinterState
import com.valvotra.app.label.StandInServer
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInPrinter

/**
 * Test glue: puts the stand-in printer (stubs/java/standin/StandInPrinter) at the far end of the
 * Bluetooth socket the app opens. Robolectric's shadows give every createRfcommSocketToServiceRecord
 * call the same socket, so the one taken here is the app's; its streams are wired to the stand-in.
 */
object StandInBluetooth {

    const val ADDRESS = "00:11:22:33:44:55"
    private val SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    private val collectors = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    /**
     * A paired printer named [name] that answers as [family]; the app's WorkManager is made afresh,
     * and the device registration that connecting starts goes to the stand-in server.
     */
    fun printer(family: StandInPrinter.Family, name: String): Pair<BluetoothDevice, StandInPrinter> {
        StandInServer.origin
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(ADDRESS)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        val socket = shadowOf(device.createRfcommSocketToServiceRecord(SPP))
        val standIn = StandInPrinter(family, name, socket.outputStreamSink, socket.inputStreamFeeder).start()
        // WorkManager keeps one instance per process: each test's application gets its own.
        val config = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        return device to standIn
    }

    /** The app's printer for a stand-in made ready by [before], connected as the app connects it. */
    fun connect(family: StandInPrinter.Family, name: String, before: (StandInPrinter) -> Unit = {}): Pair<PrinterDevice, StandInPrinter> {
        val (device, standIn) = printer(family, name)
        before(standIn)
        val printer = PrinterFactory.createPrinter(device.name, device.address)!!
        PrinterConnectManager.instance.startConnect(printer, null)
        waitFor("connected") { PrinterConnectManager.instance.isConnected() }
        return printer to standIn
    }

    /** Every event of type [T] that the app posts on its bus from now on. */
    inline fun <reified T : Any> events(): List<T> = events(T::class.java)

    fun <T : Any> events(type: Class<T>): List<T> {
        val seen = CopyOnWriteArrayList<T>()
        collectors.launch {
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .collectEvent<T>(type.name, false) { seen.add(it) }
        }
        return seen
    }

    /** Runs the main looper, its clock kept in step with real time, until [done] holds. */
    fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "gave up waiting: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Ends what a test left running: the connection, the print queue, the query sequence and its flag, and the event collectors. */
    fun tearDown() {
        PrinterConnectManager.instance.disconnectCurrentPrinter()
        PrinterPortManager.instance.coroutineContext.cancelChildren()
        BasePrintWorker.taskList.clear()
        PrinterState.isConnected = false
        collectors.coroutineContext.cancelChildren()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
