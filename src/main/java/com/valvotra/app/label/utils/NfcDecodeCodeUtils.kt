/*
 * Parses NFC tag text that looks like a URL with query parameters into an NFCData. The only public
 * entry first checks the text for the expected keys and returns null for anything else.
 */
package com.valvotra.app.label.utils

import android.net.Uri
import com.valvotra.app.label.model.nfc.NFCData

object NfcDecodeCodeUtils {

    //包含url
    private fun decodeContainsBaseUrl(content:String) :NFCData {
        val uri = Uri.parse(content)
        var cumNo = uri.getQueryParameter("cubicle_no")?: ""
        val type = when(uri.getQueryParameter("t")){
            "D" -> ""
            else -> ""
        }
        // A missing p or sn becomes the literal text "null" through the string template, while a
        // missing cubicle_no falls back to an empty string.
        val code = "${uri.getQueryParameter("p")}"
        val sn = "${uri.getQueryParameter("sn")}"
        return NFCData(type, code, sn, cumNo)
    }



    fun decodeNfcData(content: String): NFCData? {
        when{
            // These are plain substring tests, so neither the order nor the position of the keys
            // is checked.
            content.contains("t=") && content.contains("p=")
                    && content.contains("sn=") && content.contains("&")
            -> {
                return decodeContainsBaseUrl(content)
            }

            else -> {}
        }

        return null
    }
}
