/*
 * Robolectric test that starts NfcActivity with an NDEF-discovered intent carrying one
 * external-type record and checks that it forwards to MainActivity and finishes itself.
 */
package com.valvotra.app.label.ui.nfc

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import com.valvotra.app.label.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tag holding the app's external record opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class NfcActivityTest {

    @Test
    fun tagWithTheAppsRecordOpensMainActivity() {
        val record = NdefRecord(
            NdefRecord.TNF_EXTERNAL_TYPE,
            "com.valvotra.app.label:externalType".toByteArray(Charsets.US_ASCII),
            ByteArray(0),
            "label://nfc?t=D&p=Q3&sn=SN0001&cubicle_no=7".toByteArray()
        )
        val intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(record)))

        val activity = Robolectric.buildActivity(NfcActivity::class.java, intent).setup().get()

        // nextStartedActivity gives the first intent NfcActivity started after setup ran its
        // create, start and resume, so this checks the hand-off happened during launch.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
