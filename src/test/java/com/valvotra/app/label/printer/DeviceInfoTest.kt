/*
 * Tests device-info features against printers connected through StandInBluetooth. These cover
 * reading battery, version, serial and standby time, setting the standby time, and firmware from
 * the server's offer through download and checksum to install. Printer replies arrive
 * asynchronously, so every check polls with waitFor. Event lists from StandInBluetooth.events are
 * taken before the action that posts the events. tearDown resets StandInBluetooth after every
 * test.
 */
package com.valvotra.app.label.printer

import app.label.event.LabelEvent
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.JsonFileManager
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInPrinter

/** What the device info screen shows and sets, and the firmware it offers and installs. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = StandInBluetooth.tearDown()

    @Test
    fun batteryVersionSerialAndStandbyTimeAreReadAndStandbyTimeIsSet() {
        // The printer is configured before connecting, so the first status read returns battery 64
        // and standby 45.
        val (printer, standIn) = StandInBluetooth.connect(StandInPrinter.Family.AIYIN, "NS-Q2-1234") {
            it.battery = 64
            it.standbyMinutes = 45
        }
        // Waiting for shutTime 45 ensures the device-info read has finished before status is
        // checked.
        StandInBluetooth.waitFor("device info read") { printer.status.shutTime == 45 }
        val status = printer.status
        // kwhSize carries the battery level, and version and serial must match what the
        // StandInPrinter reports.
        assertEquals(listOf(64, standIn.version, standIn.serial), listOf(status.kwhSize, status.printerVersion, status.sn))

        // setPrintDensity is the call that sets standby time here; the printer must end at 60
        // minutes and status must reflect it.
        printer.setPrintDensity(60) // the standby-time popup's call
        StandInBluetooth.waitFor("standby time set") { standIn.standbyMinutes == 60 }
        assertEquals(60, printer.status.shutTime)
    }

    @Test
    fun firmwareOfferedByTheServerIsInstalledOverTheConnection() {
        val (printer, _) = StandInBluetooth.connect(StandInPrinter.Family.TIANMEIYI, "Q1A-1234")
        StandInBluetooth.waitFor("serial and version read") { printer.status.sn.isNotEmpty() && printer.status.printerVersion.isNotEmpty() }
        // Collection starts before the query, so an offer posted quickly is not missed.
        val offers = StandInBluetooth.events<LabelEvent.FirmwareState>()

        PrinterUpdateManager.instance.queryDeviceFirmware(printer) // as the device info screen opens
        StandInBluetooth.waitFor("firmware offered") { offers.any { it.data != null } }
        val firmware = offers.first { it.data != null }.data!!
        // The file name is the version name plus the suffix the printer type gives for that
        // version.
        val file = File(app.cacheDir, firmware.version_name + printer.printerType.getFirmwareSuffixFor(firmware.version_name))
        runBlocking { DownloadManager.download(firmware.url, file.path, onSuccess = {}) }
        // The downloaded file's MD5 must equal the checksum the server sent with the offer.
        assertEquals(firmware.firmware_checksum, runBlocking { JsonFileManager.getFileMD5(file) })

        val progress = StandInBluetooth.events<LabelEvent.FirmwareUpdateStatus>()
        PrinterUpdateManager.instance.startFirmwareUpdate(printer, firmware.version_name, file.path, null, null)
        // Install gets a longer limit of 40, since the image is sent over the printer connection.
        StandInBluetooth.waitFor("firmware installed", 40) { progress.any { it.status == FirmwareUpdateState.SUCCEED } }
    }

    @Test
    fun firmwareUpdateStartedWithoutALifecycleOwnerEnds() {
        val (printer, _) = StandInBluetooth.connect(StandInPrinter.Family.Q5_PORT, "Q5-1234")
        val file = File(app.cacheDir, "q5.bin").apply { writeBytes(ByteArray(64)) }
        val results = CopyOnWriteArrayList<String>()

        // No lifecycle owner is passed, and the file is 64 zero bytes. The result callback must
        // still receive the success message, showing the update runs to its end.
        PrinterUpdateManager.instance.startFirmwareUpdate(printer, "1.0.6", file.path, { _, _, msg -> results.add(msg) }, null)
        StandInBluetooth.waitFor("update ended") { results.contains("升级成功") }
    }
}
