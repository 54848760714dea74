package com.valvotra.app.label.utils

/**
 * Text checks used by the YX printer code.
 */
object YxUtil {

    /** True when both are null, or both are equal ignoring case. */
    fun equalsIgnoreCase(a: String?, b: String?): Boolean {
        if (a === b) return true
        if (a == null || b == null) return false
        return a.equals(b, ignoreCase = true)
    }

    /** True for null, empty or whitespace-only text. */
    fun isSpace(text: String?): Boolean {
        return text == null || text.isBlank()
    }
}
