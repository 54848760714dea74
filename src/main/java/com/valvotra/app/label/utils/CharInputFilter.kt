/*
 * An Android input filter that rejects a whole edit if it would exceed the length cap or if it has
 * any character the pattern does not match.
 */
package com.valvotra.app.label.utils

import android.text.InputFilter
import android.text.Spanned

import kotlin.text.Regex

class CharInputFilter(regex: Regex = "[\\u4e00-\\u9fa5a-zA-Z0-9]+".toRegex(), maxLength: Int = 25) : InputFilter {

    private val mPattern = regex
    private val mMaxLen = maxLength

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // New length is the current length, minus the replaced span, plus the inserted text; 24
        // chars plus 2 typed gives 26 > 25, so nothing is inserted.
        return if (dest.length - (dend - dstart) + end - start > mMaxLen) {
            ""
        } else {
            for (i in start until end) {
                if (!mPattern.matches(
                        source[i]
                            .toString()
                    )
                ) {
                    return ""
                }
            }
            // Returning null keeps the edit unchanged, and this includes deletions, where start
            // equals end.
            null
        }
    }
}
