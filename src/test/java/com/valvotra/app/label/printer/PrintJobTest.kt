/*
 * Tests printing to printers connected through StandInBluetooth: a two-copy job at a set density
 * running through WorkManager, and jobs refused before any work is queued. Refusals come when the
 * label roll is unauthorized or the cover is open. label() renders a black rectangle on white into
 * a PNG and wraps it in PrintParameters with one path per copy. printJobs() reads the WorkManager
 * jobs tagged BasePrintWorker.WORK_NAME, showing whether a job ran or was never queued. The last
 * test checks how PrintDataUtils.bitmapToBytes packs rows whose width is not a multiple of eight.
 */
package com.valvotra.app.label.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.label.event.LabelEvent
import com.valvotra.app.label.printer.base.BasePrintWorker
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.model.PrintParameters
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import print.util.PrintDataUtils
import standin.StandInPrinter

/** A label printed with copies and density; and the printer's faults and label-roll check refusing it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = StandInBluetooth.tearDown()

    /** The editor's label image, as the print screens hand it over: a file per copy. */
    private fun label(printer: PrinterDevice, copies: Int): PrintParameters {
        // A 240x120 image with a 200x80 black rectangle, so the print carries both black and white
        // dots.
        val bitmap = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawRect(20f, 20f, 220f, 100f, Paint().apply { color = Color.BLACK })
        }
        // Every copy points at this same file; copies differ only in count.
        val file = File(app.cacheDir, "label.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return PrintParameters(
            filePath = List(copies) { file.path },
            printerInfo = printer.printerType,
            labelChangeSize = printer.getLabelScale(),
            printNum = copies
        )
    }

    private fun printJobs() = WorkManager.getInstance(app).getWorkInfosByTag(BasePrintWorker.WORK_NAME).get()

    @Test
    fun aiYinModelPrintsEveryCopyAtTheChosenDensity() {
        val (printer, standIn) = StandInBluetooth.connect(StandInPrinter.Family.AIYIN, "NS-Q2-1234")
        val finished = StandInBluetooth.events<LabelEvent.PrinterPrintState>()
        // Density is set before printing, and the printer must report 3 as the last density it
        // received.
        PrinterDensity.Instance.setDeviceDensity(3)

        printer.startPrint(app, label(printer, 2), null)

        StandInBluetooth.waitFor("job ended", 40) {
            // Done only when at least one tagged job exists and every one has SUCCEEDED; without
            // the isNotEmpty check an empty list would pass at once.
            printJobs().let { it.isNotEmpty() && it.all { job -> job.state == WorkInfo.State.SUCCEEDED } }
        }
        // Two copies must give two printed labels and two finish events.
        assertEquals(2, standIn.printedLabels)
        assertEquals(2, finished.count { it.isFinish })
        assertEquals(3, standIn.lastDensity)
        assertNotNull(standIn.lastImage)
    }

    @Test
    fun tianMeiYiModelIsRefusedByTheLabelRollCheck() {
        // With this family and serial, the roll check marks the page unauthorized, and the test
        // waits for that before printing.
        val (printer, standIn) = StandInBluetooth.connect(StandInPrinter.Family.TIANMEIYI, "Q1A_S_1234")
        val changes = StandInBluetooth.events<LabelEvent.PrinterStatusChange>()
        StandInBluetooth.waitFor("roll checked") { printer.status.isPageUnauthorized }

        printer.startPrint(app, label(printer, 1), null)

        // The refusal is the status change of kind 15 and must carry isPageUnauthorized, with no
        // job queued and nothing printed.
        StandInBluetooth.waitFor("refusal posted") { changes.any { it.kind == 15 } }
        assertTrue(changes.first { it.kind == 15 }.status.isPageUnauthorized)
        assertTrue(printJobs().isEmpty())
        assertEquals(0, standIn.printedLabels)
    }

    @Test
    fun openCoverIsReportedAndStopsPrinting() {
        // Events are collected before connecting, since the cover status can be posted while the
        // connection is made.
        val changes = StandInBluetooth.events<LabelEvent.PrinterStatusChange>()
        val (printer, standIn) = StandInBluetooth.connect(StandInPrinter.Family.AIYIN, "NS-Q2-1234") { it.coverOpen = true }
        StandInBluetooth.waitFor("status reported") { changes.any { it.kind == 1 } }
        assertTrue(printer.status.isPaperCoverOpen)

        printer.startPrint(app, label(printer, 1), null)

        // Printing with the cover open posts kind 12 instead of queueing a job.
        StandInBluetooth.waitFor("refusal posted") { changes.any { it.kind == 12 } }
        assertTrue(printJobs().isEmpty())
        assertEquals(0, standIn.printedLabels)
    }

    @Test
    fun imageRowsOfAWidthNotAMultipleOfEightKeepTheirLastDots() {
        val bitmap = Bitmap.createBitmap(12, 2, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        bitmap.setPixel(0, 0, Color.BLACK)
        bitmap.setPixel(11, 0, Color.BLACK)
        bitmap.setPixel(8, 1, Color.BLACK)

        // One byte array comes back per image row.
        val rows = PrintDataUtils.bitmapToBytes(bitmap, 0)

        // Each row starts with four bytes whose second byte is 0 for row 0 and 1 for row 1. Two
        // data bytes follow for the 12 dots, most significant bit first, with the last four dots
        // in the high half of the second byte. Row 0's dots 0 and 11 give 0x80 and 0x10, and row
        // 1's dot 8 gives 0x00 and 0x80.
        assertArrayEquals(byteArrayOf(3, 0, 0, 1, 0x80.toByte(), 0x10), rows[0])
        assertArrayEquals(byteArrayOf(3, 1, 0, 1, 0x00, 0x80.toByte()), rows[1])
    }
}
