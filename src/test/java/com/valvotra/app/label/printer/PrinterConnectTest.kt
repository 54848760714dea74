/*
 * Drives the printer flow under Robolectric. StandInBluetooth.printer sets up an enabled adapter
 * with one bonded device. BluetoothScanner reports that device and any device found by broadcast,
 * PrinterFactory picks a printer class from the device name, and PrinterConnectManager.instance
 * connects the printer and drops it. Connecting and disconnecting finish asynchronously, so the
 * tests poll with StandInBluetooth.waitFor instead of making a single idle call. The manager and
 * BluetoothMonitor are process-wide singletons, so tearDown ends the connection and any queued
 * work after every test, and two tests reset the monitor's static field before they start.
 */
package com.valvotra.app.label.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import app.bluetooth.BluetoothMonitor
import app.label.event.LabelEvent
import com.valvotra.app.label.ble.BluetoothScanner
import com.valvotra.app.label.printer.aiyin.base.AiYinPrinter
import com.valvotra.app.label.printer.tianmeiyi.base.TianMeiYiPrinter
import com.valvotra.app.label.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInPrinter

/** Printers found by a scan, connected by model family, and let go: on request or when Bluetooth goes off. */
@RunWith(RobolectricTestRunner::class)
class PrinterConnectTest {

    /**
     * Runs after each test so the next one starts with no connected printer, no pending port work
     * and no leftover bus collectors.
     */
    @After
    fun tearDown() = StandInBluetooth.tearDown()

    @Test
    fun scanListsThePairedAndTheDiscoveredPrinter() {
        val app = RuntimeEnvironment.getApplication()
        // The bonded device comes from StandInBluetooth, and its NS-Q2 name answers as the AIYIN
        // family.
        val (paired, _) = StandInBluetooth.printer(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        // This address is not bonded, so the scanner can learn of it only from the ACTION_FOUND
        // broadcast below.
        val nearby = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
        shadowOf(nearby).setName("Q1A_S_0002")
        val found = mutableListOf<BluetoothDevice>()
        var completed: List<BluetoothDevice>? = null

        val scanner = BluetoothScanner.getInstance(app)
        // The first callback runs once per device, and the second receives the whole list, which
        // must hold 2 devices once stopScan has run.
        scanner.startScan({ device, _ -> found.add(device) }, { completed = it })
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby))
        // The broadcast is delivered only when the main looper runs, so without this idle call
        // found would hold only the paired device.
        shadowOf(Looper.getMainLooper()).idle()
        scanner.stopScan()

        // The order shows that the bonded device is reported before the discovered one.
        assertEquals(listOf(paired, nearby), found)
        assertEquals(2, completed?.size)
        // The name decides the class: the NS-Q2 name gives an AiYinPrinter and the Q1A name gives
        // a TianMeiYiPrinter.
        assertTrue(PrinterFactory.createPrinter(paired.name, paired.address) is AiYinPrinter)
        assertTrue(PrinterFactory.createPrinter(nearby.name, nearby.address) is TianMeiYiPrinter)
    }

    @Test
    fun connectsByModelFamilyAndDisconnects() {
        val (device, _) = StandInBluetooth.printer(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        // Collecting starts before connecting, so both the connect event and the disconnect event
        // are captured.
        val states = StandInBluetooth.events<LabelEvent.PrinterConnectState>()
        val printer = PrinterFactory.createPrinter(device.name, device.address)!!

        PrinterConnectManager.instance.startConnect(printer, null)
        StandInBluetooth.waitFor("connected") { PrinterConnectManager.instance.isConnected() }
        assertSame(printer, PrinterConnectManager.instance.currentPrinter)

        PrinterConnectManager.instance.disconnectCurrentPrinter()
        // The disconnect event is posted later, so the test waits for the second event before it
        // reads isConnected.
        StandInBluetooth.waitFor("disconnect posted") { states.size == 2 }
        assertFalse(PrinterConnectManager.instance.isConnected())
        // Each event is reduced to (isConnect, kind): the connect event carries kind 3 and the
        // disconnect event carries kind 2.
        assertEquals(listOf(true to 3, false to 2), states.map { it.isConnect to it.kind })
    }

    @Test
    fun bluetoothTurnedOffDropsThePrinter() {
        // The monitor is one per process; the one an earlier test's application made hears nothing here.
        BluetoothMonitor::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val (device, _) = StandInBluetooth.printer(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        assertBluetoothOffDropsThePrinter(device)
    }

    @Test
    fun bluetoothTurnedOffDropsThePrinterAfterTheMainScreenWasMadeAgain() {
        // Clears the monitor's static instance so that this test's application makes a fresh one.
        BluetoothMonitor::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val (device, _) = StandInBluetooth.printer(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        // A first MainActivity is created and fully destroyed before the helper opens a second, so
        // the Bluetooth-off path is checked after the screen has been made again.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        assertBluetoothOffDropsThePrinter(device)
    }

    /** Opens the main screen, connects [device] and turns Bluetooth off: the printer must be dropped. */
    private fun assertBluetoothOffDropsThePrinter(device: BluetoothDevice) {
        // The main screen stays open while Bluetooth goes off and is destroyed only after the
        // check.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val printer = PrinterFactory.createPrinter(device.name, device.address)!!
        PrinterConnectManager.instance.startConnect(printer, null)
        StandInBluetooth.waitFor("connected") { PrinterConnectManager.instance.isConnected() }

        // Only EXTRA_STATE is set, and STATE_OFF is the value that must make the app drop the
        // printer.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        )
        // The drop is checked with no waitFor, so it must take effect during this single idle
        // call.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(PrinterConnectManager.instance.isConnected())
        main.pause().stop().destroy()
    }
}
