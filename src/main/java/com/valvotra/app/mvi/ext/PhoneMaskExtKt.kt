/*
 * Masks only 11-character strings, e.g. 13812345678 becomes 138****5678; others return unchanged.
 */
package com.valvotra.app.mvi.ext

fun String.maskPhoneNumber(): String {
    return if (this.length == 11)
        this.replaceRange(3, 7, "****").toString() else this
}
