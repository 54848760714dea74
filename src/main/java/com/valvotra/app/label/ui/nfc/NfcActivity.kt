/*
 * Receives NFC intents both at launch and when one is re-delivered to a running instance. It looks
 * for NDEF records of the external type whose bytes equal a fixed package-qualified type string.
 * The payload of a matching record is turned into text and decoded by NfcDecodeCodeUtils. A
 * non-null result opens MainActivity, and the activity finishes after any matching record whatever
 * the decode returned. Intents with other actions are ignored and leave the activity open.
 */
package com.valvotra.app.label.ui.nfc

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valvotra.app.label.ui.main.MainActivity
import com.valvotra.app.label.utils.NfcDecodeCodeUtils
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.nio.charset.Charset

class NfcActivity : AppCompatActivity() {

    private fun decodeIntent(intent: Intent) {
        Timber.a("decodeIntent:${intent}")
        when (intent.action) {
            NfcAdapter.ACTION_NDEF_DISCOVERED -> {
                val rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                rawMsgs?.let {
                    // Each parcelable is cast to NdefMessage; an element of any other type would
                    // throw ClassCastException.
                    val messages = Array(rawMsgs.size) { rawMsgs[it] as NdefMessage }
                    decodeNdefMessages(messages)
                }
            }
            else -> {

            }
        }

    }

    private fun decodeNdefMessages(ndefMessages: Array<NdefMessage>) {
        for (msg in ndefMessages) {
            for (record in msg.records) {
                if (NdefRecord.TNF_EXTERNAL_TYPE == record.tnf) {
                    val androidPackageType =
                        "com.valvotra.app.label:externalType".toByteArray(Charset.forName("US-ASCII"))
                    // contentToString gives an element-by-element comparison, whereas == on the
                    // arrays themselves would compare identity.
                    if (androidPackageType.contentToString() == record.type.contentToString()) {
                        Timber.a("nfc:${String(record.payload)}")
                        // String(record.payload) decodes the bytes with the platform default
                        // charset.
                        val nfcData = NfcDecodeCodeUtils.decodeNfcData(String(record.payload))
                        Timber.a("decodeNFCData:${nfcData}")
                        nfcData?.let {
                            startActivity(Intent(this, MainActivity::class.java))
                        }
                        // finish() does not break out of the loops, so later matching records in
                        // the same intent are still decoded and may start MainActivity again.
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.also {
            decodeIntent(it)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        decodeIntent(intent)
    }
}
