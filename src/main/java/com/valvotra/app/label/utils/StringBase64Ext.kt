/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 with no '=' padding and no line breaks.
 */
package com.valvotra.app.label.utils

import android.util.Base64

object StringBase64Ext {
    /** 编码为 URL 安全 Base64 */
    fun encodeToUrlBase64(input: String): String {
        val encoded =
            Base64.encode(input.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return String(encoded, Charsets.UTF_8)
    }

}
