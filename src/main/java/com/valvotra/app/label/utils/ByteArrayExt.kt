/*
 * Bit, hex and little-endian conversions between bytes, ints and strings, written as standalone
 * extensions with no shared state.
 */
package com.valvotra.app.label.utils

import java.nio.charset.Charset

/**
 * Bit i of the result is bit i of the byte, least significant first, so 0x05 gives
 * [1,0,1,0,0,0,0,0].
 */
fun Byte.byteToBits(): ByteArray {
    val bits = ByteArray(8)
    for (i in 0..7) {
        bits[i] = ((this.toInt() shr i) and 0x01).toByte()
    }
    return bits
}

/**
 * Bits come most significant first, so 0x05 gives [0,0,0,0,0,1,0,1].
 */
fun Byte.byteToBitsMSBFirst(): ByteArray {
    val bits = ByteArray(8)
    for (i in 0..7) {
        bits[i] = ((this.toInt() shr (7 - i)) and 0x01).toByte()
    }
    return bits
}

fun String.hexToByteArray(): ByteArray {
    require(length % 2 == 0) { "Hex string must have an even length" }
    val len = length / 2
    val result = ByteArray(len)
    for (i in 0 until len) {
        val index = i * 2
        val s = substring(index, index + 2)
        // Each pair parses in base 16 and wraps to a signed byte, so "ff" becomes -1; a non-hex
        // pair throws NumberFormatException.
        val bin = s.toInt(16).toByte()
        result[i] = bin
    }
    return result
}

fun Int.toByteArray(charset: Charset): ByteArray {
    // Convert int into a pair of bytes (low byte first)
    val byte1: Byte = (this and 0xFF).toByte()
    val byte2: Byte = ((this shr 8) and 0xFF).toByte()

    // Create a ByteArray and set the values
    return byteArrayOf(byte1, byte2)
}

fun Int.toBytesPair(): Pair<Byte, Byte> {
    // Convert int into a pair of bytes (low byte first)
    val byte1: Byte = (this and 0xFF).toByte()
    // Bits above the low 16 are dropped, so 0x12345 gives (0x45, 0x23).
    val byte2: Byte = ((this shr 8) and 0xFF).toByte()

    return byte1 to byte2
}

@OptIn(ExperimentalUnsignedTypes::class)
fun ByteArray.toHex(addSpace: Boolean = false): String {
    // The unsigned view makes -1 print as "ff" rather than "-1".
    return this.asUByteArray().joinToString(separator = if(addSpace) " " else "") { eachByte ->
        eachByte.toString(16).padStart(2, '0')
    }
}
