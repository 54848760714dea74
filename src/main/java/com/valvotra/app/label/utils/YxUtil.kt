/*
 * Null-tolerant string helpers: case-insensitive equality and a null-or-blank test.
 */
package com.valvotra.app.label.utils

object YxUtil {

    fun equalsIgnoreCase(a: String?, b: String?): Boolean = a.equals(b, ignoreCase = true)

    fun isSpace(s: String?): Boolean = s.isNullOrBlank()
}
